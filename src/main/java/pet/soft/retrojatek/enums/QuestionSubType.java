/*
 * Integer codes 1 through 5 naming the subtypes a question can have.
 */
package pet.soft.retrojatek.enums;

public class QuestionSubType {
    public static int Simple = 1;
    public static int Licit = 2;
    public static int LightningQuestion = 3;
    public static int SackCat = 4;
    public static int Robbery = 5;
}

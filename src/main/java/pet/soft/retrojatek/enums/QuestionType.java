/*
 * Integer codes 1 through 6 for the kinds of question, held in static non-final fields.
 */
package pet.soft.retrojatek.enums;

public class QuestionType {
    public static int SimpleQuestion = 1;
    public static int TrueFalse = 2;
    public static int Test = 3;
    public static int DoYouHavePicture = 4;
    public static int CuckooEgg = 5;
    public static int SimpleTask = 6;
}

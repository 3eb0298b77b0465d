/*
 * One answer option: text or Base64 image, correctness flag, order, and nullable score.
 */
package pet.soft.retrojatek.models;

public class Answer {
    public String Text;
    public String Base64Image;
    public boolean IsCorrect;
    public int Order;
    public Integer Score;
}

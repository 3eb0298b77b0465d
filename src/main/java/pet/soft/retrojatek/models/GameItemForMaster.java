/*
 * Plain data for one game item: position counters, question type and subtype as strings, texts, a
 * finale flag, an answer list, and title and author for image, audio and video.
 */
package pet.soft.retrojatek.models;

import java.util.ArrayList;
import java.util.List;

public class GameItemForMaster {
    public int Number;
    public int ActualQuestion;
    public int MaxQuestion;
    public String QuestionType;
    public String QuestionSubType;
    public String Description;
    public String Explanation;
    public String Title;
    public boolean Finale;
    /**
     * Starts as an empty list, not null, so it can be appended to directly.
     */
    public List<Answer> Answers = new ArrayList<>();
    public String ImageTitle;
    public String ImageAuthor;
    public String AudioTitle;
    public String AudioAuthor;
    public String VideoTitle;
    public String VideoAuthor;
}

/*
 * Type and subtype as int codes, answer ids, and a MaxAnswer count.
 */
package pet.soft.retrojatek.models;

import java.util.ArrayList;
import java.util.List;

public class GameItemForPlayer {
    public int QuestionType;
    public int QuestionSubType;
    /**
     * Starts empty rather than null.
     */
    public List<String> AnswerIds = new ArrayList<>();
    public int MaxAnswer;
}

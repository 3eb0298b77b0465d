/*
 * Checks under Robolectric that AnswerAdapter fills a list row from an Answer, and that it fully
 * resets a recycled row for a later answer. The test renders the first answer into a fresh row. It
 * then hands that same row back as convertView for the second answer, so the mark, its colour, the
 * score and the image set the first time must all be reset.
 */
package pet.soft.retrojatek;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import pet.soft.retrojatek.models.Answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AnswerAdapterTest {
    /**
     * A Base64 image string for the Base64Image field; the test only needs the adapter to turn it
     * into some drawable.
     */
    private static final String PIXEL = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Builds an Answer by setting its public fields directly; a null score or image is passed
     * through as is, so the adapter's empty cases are reached.
     */
    private static Answer answer(String text, boolean correct, Integer score, String image) {
        Answer answer = new Answer();
        answer.Text = text;
        answer.IsCorrect = correct;
        answer.Score = score;
        answer.Base64Image = image;
        return answer;
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnAnswer() {
        AnswerAdapter adapter = new AnswerAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(answer("1982", true, 3, PIXEL), answer("1979", false, null, null)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View row = adapter.getView(0, null, parent);
        TextView mark = row.findViewById(R.id.master_answer_good_wrong);
        TextView score = row.findViewById(R.id.master_answer_score);
        ImageView image = row.findViewById(R.id.master_answer_image);
        assertEquals("1982", ((TextView) row.findViewById(R.id.master_answer_text)).getText().toString());
        assertEquals("✔", mark.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.green), mark.getCurrentTextColor());
        assertEquals("3 pont", score.getText().toString());
        assertEquals(View.VISIBLE, score.getVisibility());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());

        // Passing the first row as convertView must return that same view, so the child views
        // looked up earlier are the ones checked after. The second answer has no score and no
        // image, so both must be hidden and the old drawable dropped, and the mark turns to the
        // cross in red.
        assertEquals(row, adapter.getView(1, row, parent));
        assertEquals("1979", ((TextView) row.findViewById(R.id.master_answer_text)).getText().toString());
        assertEquals("✗", mark.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.red), mark.getCurrentTextColor());
        assertEquals(View.GONE, score.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        assertNull(image.getDrawable());
    }
}

/*
 * Shows each Answer as one list row built from the answer_item layout: its text, an optional
 * score, a tick or cross in green or red, and an optional image decoded from Base64. Rows are
 * recycled through convertView, so every optional part is set explicitly on each bind.
 */
package pet.soft.retrojatek;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pet.soft.retrojatek.models.Answer;

public class AnswerAdapter extends ArrayAdapter<Answer> {

    public AnswerAdapter(Context context, List<Answer> answers) {
        // Resource id 0 is passed because getView inflates the row layout itself and never relies
        // on the base class's default view creation.
        super(context, 0, answers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Az adat lekérése.
        Answer answer = getItem(position);

        // A layout betöltése.
        if (convertView == null) {
            // Inflation happens only when no recycled row is given; attachToRoot is false because
            // the ListView attaches the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.answer_item, parent, false);
        }

        // A vezérlők referenciái
        ImageView imageView = convertView.findViewById(R.id.master_answer_image);
        TextView answerTextView = convertView.findViewById(R.id.master_answer_text);
        TextView goodAnswerTextView = convertView.findViewById(R.id.master_answer_good_wrong);
        TextView scoreTextView = convertView.findViewById(R.id.master_answer_score);

        // Szöveg és pontszám beállítása.
        answerTextView.setText(answer.Text);
        // A Score of 3 shows "3 pont", and a null Score hides the label; both branches set the
        // visibility so a recycled row never keeps the previous answer's state.
        if (answer.Score != null) {
            scoreTextView.setText(answer.Score + " pont");
            scoreTextView.setVisibility(View.VISIBLE);
        } else {
            scoreTextView.setVisibility(View.GONE);
        }

        // The marker is shown in both cases; only its symbol and colour depend on IsCorrect.
        if (answer.IsCorrect) {
            // Helyes válasz
            goodAnswerTextView.setText("✔");
            goodAnswerTextView.setTextColor(getContext().getResources().getColor(R.color.green, null));
            goodAnswerTextView.setVisibility(View.VISIBLE);
        } else {
            // Hibás válasz
            goodAnswerTextView.setText("✗");
            goodAnswerTextView.setTextColor(getContext().getResources().getColor(R.color.red, null));
            goodAnswerTextView.setVisibility(View.VISIBLE);
        }

        // Kép beállítása
        if (answer.Base64Image != null) {
            // Base64 dekódolás
            byte[] imageBytes = Base64.decode(answer.Base64Image, Base64.DEFAULT);
            // BitmapFactory returns null for bytes it cannot decode, which leaves the image view
            // empty but still visible.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // Üres kép, elrejtve
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }

        return convertView;
    }
}

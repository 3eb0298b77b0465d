/*
 * Collects a team name and a newline-separated list of player names and requires both. It stores
 * them in PublicData and closes, returning to the screen that opened it; PlayerActivity opens it
 * while PublicData.groupName is empty.
 */
package pet.soft.retrojatek;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import pet.soft.retrojatek.others.PublicData;

public class SetPlayerGroupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_player_group);

        EditText teamNameEditText = findViewById(R.id.editTextTeamName);
        EditText playersEditText = findViewById(R.id.editTextPlayers);
        Button saveButton = findViewById(R.id.buttonSave);

        saveButton.setOnClickListener(v -> {
            String groupName = teamNameEditText.getText().toString().trim();
            String playersRaw = playersEditText.getText().toString();

            // Splits on either \n or \r\n, then trims each line and drops blank ones. For example,
            // " x \r\n\r\ny" yields [x, y].
            String[] lines = playersRaw.split("\\r?\\n");
            List<String> playerNames = new ArrayList<>();
            for (String line : lines) {
                String trimmed = line.trim();
                if (!trimmed.isEmpty()) {
                    playerNames.add(trimmed);
                }
            }


            // The name is checked first, so if both fields are empty only the name message
            // appears. Nothing is saved until both checks pass.
            if (groupName.isEmpty()) {
                Toast.makeText(this, "A csapat nevét kötelező megadni", Toast.LENGTH_LONG).show();
                return;
            }

            if (playerNames.isEmpty()) {
                Toast.makeText(this, "Legalább egy játékost kötelező megadni", Toast.LENGTH_LONG).show();
                return;
            }

            // Both values are written only after validation succeeds, and the list object is
            // stored as built.
            PublicData.groupName = groupName;
            PublicData.playerNames = playerNames;

            Toast.makeText(this, "Sikeres mentés!", Toast.LENGTH_LONG).show();
            finish();
        });
    }
}

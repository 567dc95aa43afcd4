/*
 * Edits the api_urls preference with one text field and a button built in code. The field starts
 * with the stored value, and the button saves the text as it stands and closes the screen.
 */
package net.evraren.flying.settings.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import core.AppUtils;

import net.evraren.flying.R;

public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText urls = new EditText(this);
        urls.setHint(R.string.api_urls);
        // An unset preference shows as an empty field.
        urls.setText(AppUtils.preferences(this).getString("api_urls", ""));
        Button save = new Button(this);
        save.setText(R.string.ok);
        save.setOnClickListener(v -> {
            // apply writes in the background, so the screen can finish at once; the text is saved
            // unchecked, including an empty one.
            AppUtils.preferences(this).edit().putString("api_urls", urls.getText().toString()).apply();
            finish();
        });
        layout.addView(urls);
        layout.addView(save);
        setContentView(layout);
    }
}

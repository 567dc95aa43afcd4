/*
 * Shows one text view, built in code without a layout, holding the app name and its version name.
 */
package net.evraren.flying;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        try {
            // If the package lookup throws, the catch shows the name without a version.
            text.setText(getString(R.string.app_name) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            text.setText(R.string.app_name);
        }
        setContentView(text);
    }
}

/*
 * Lets the user pick apps to leave out of the VPN. All installed applications are listed by label,
 * and a row starts checked when its package name is in the comma-separated exempt_apps preference.
 * Every tap rewrites the whole preference from the checked rows, and ProxyService reads it on its
 * next start.
 */
package net.evraren.flying.exempt.activity;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import helper.ProxyHelper;

import java.util.List;

/** The installed apps; those checked ("exempt_apps") are left out of the VPN. */
public class ExemptAppActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wrapping in commas makes the contains test below match whole names only. For "a.b,c.d"
        // the text is ",a.b,c.d,": ",c.d," matches, while ",c," does not.
        String exempt = "," + ProxyHelper.getString(getContentResolver(), ProxyHelper.PREFERENCES, "exempt_apps", "") + ",";
        // Each app's index in this list is its row position, and both loops below rely on that.
        List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        apps.forEach(app -> adapter.add(getPackageManager().getApplicationLabel(app)));
        list.setAdapter(adapter);
        for (int i = 0; i < apps.size(); i++) {
            list.setItemChecked(i, exempt.contains("," + apps.get(i).packageName + ","));
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Rebuilt from every row on each tap, with a comma after each name, such as
            // "a.b,c.d,"; with nothing checked it becomes empty.
            StringBuilder checked = new StringBuilder();
            for (int i = 0; i < apps.size(); i++) {
                if (list.isItemChecked(i)) {
                    checked.append(apps.get(i).packageName).append(',');
                }
            }
            ProxyHelper.putString(getContentResolver(), ProxyHelper.PREFERENCES, "exempt_apps", checked.toString());
            // The result is set on every change, since this screen never finishes itself and Back
            // returns the result set last.
            setResult(RESULT_OK);
        });
        setContentView(list);
    }
}

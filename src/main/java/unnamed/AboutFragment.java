/*
 * Shows one line of text, the app name and its version name, in a TextView made in code with no
 * layout file.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.evraren.flying.R;

/** The app's name and version. */
public final class AboutFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        String version;
        try {
            // NameNotFoundException is checked and must be caught; in that case the line shows the
            // name followed by a space.
            version = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        text.setText(getString(R.string.app_name) + " " + version);
        return text;
    }
}

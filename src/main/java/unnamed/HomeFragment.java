/*
 * Builds the home screen in code as a vertical layout with a status text and a banner. It redraws
 * the status text from the in-memory VPN state in Settings whenever refresh is called.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.evraren.atom.ads.BannerAdView;
import net.evraren.flying.R;

/** The home screen: the VPN state. */
public final class HomeFragment extends BaseFragment {
    public TextView status;
    public BannerAdView banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        status = new TextView(inflater.getContext());
        status.setId(R.id.status);
        layout.addView(status);
        banner = placeBanner(layout, AdPosition.BANNER_MAIN);
        // The first redraw runs only after status exists, so the screen opens with the current
        // state rather than empty text.
        refresh();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This relies on onCreateView having already assigned banner. Resuming without a created
        // view would hit a null banner.
        banner.resume();
    }

    public void refresh() {
        // refresh can arrive from outside, for example through HomeRefresh, before the view exists
        // or after it is gone. The null check turns such calls into no-ops.
        if (status != null) {
            // The enum constant's name is put into the status string resource, so a state of
            // Connected shows its literal name "Connected".
            status.setText(getString(R.string.status, Settings.vpnState.name()));
        }
    }
}

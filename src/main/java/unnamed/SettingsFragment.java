/*
 * Builds the settings screen in code as a column of switches plus a banner. Each switch starts
 * from the stored value and writes back through its Pref on every toggle.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import net.evraren.atom.ads.BannerAdView;
import net.evraren.flying.R;

/** The settings the main screen reacts to; each change is stored at once. */
public final class SettingsFragment extends BaseFragment {
    public BannerAdView banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The switch is on only when the stored mode is exactly "vpn"; any other value shows it
        // off.
        SwitchCompat vpnMode = add(layout, R.string.settings_vpn_mode, "vpn".equals(Settings.serviceMode()));
        // Turning it off stores "proxy", not a boolean.
        vpnMode.setOnCheckedChangeListener((button, checked) -> Settings.serviceModePref.set(checked ? "vpn" : "proxy"));
        // The stored value must be a Boolean, or the cast throws when the screen is built.
        add(layout, R.string.settings_bypass, (Boolean) Settings.bypassMode.get()).setOnCheckedChangeListener(storeIn(Settings.bypassMode));
        add(layout, R.string.settings_proxy_apps, (Boolean) Settings.proxyApps.get()).setOnCheckedChangeListener(storeIn(Settings.proxyApps));
        add(layout, R.string.settings_individual, (Boolean) Settings.individual.get()).setOnCheckedChangeListener(storeIn(Settings.individual));
        banner = placeBanner(layout, AdPosition.BANNER_SETTINGS);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This relies on onCreateView having already assigned banner.
        banner.resume();
    }

    /**
     * The check state is set before any listener is attached, so the initial value does not
     * trigger a write.
     */
    private static SwitchCompat add(LinearLayout layout, int label, boolean checked) {
        SwitchCompat view = new SwitchCompat(layout.getContext());
        view.setText(label);
        view.setChecked(checked);
        layout.addView(view);
        return view;
    }

    private static CompoundButton.OnCheckedChangeListener storeIn(Settings.Pref pref) {
        // checked is boxed to a Boolean, so Pref.set stores it with putBoolean.
        return (button, checked) -> pref.set(checked);
    }
}

/*
 * Base of the drawer screens. Its helper creates a BannerAdView, sets its position and the unit id
 * looked up by the position's name, adds it to the parent and calls refresh. A position missing
 * from AdConfig gets an empty id.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.evraren.atom.ads.BannerAdView;

/** A screen of the main drawer. */
public abstract class BaseFragment extends Fragment {
    /** Adds the banner of a position to the screen's layout and starts loading it. */
    protected static BannerAdView placeBanner(ViewGroup parent, AdPosition position) {
        BannerAdView banner = new BannerAdView(parent.getContext(), null);
        banner.adPosition = position;
        banner.adUnitId = AdConfig.unitId(position.name());
        parent.addView(banner);
        banner.refresh();
        return banner;
    }
}

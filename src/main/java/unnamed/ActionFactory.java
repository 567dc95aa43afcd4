/*
 * Packs several small callbacks into one class. The owner is cast to whatever type the index
 * needs, so an index paired with the wrong owner throws ClassCastException. With no argument,
 * index 3 reposts Home's VPN button after ads init, index 4 returns the app's files directory, and
 * any other index throws IllegalStateException. The one-argument form ignores the index and treats
 * the owner as a BannerAdView.
 */
package unnamed;

import java.io.File;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import net.evraren.atom.ads.BannerAdView;
import net.evraren.atom.SagerNet;
import net.evraren.atom.ui.MainActivity;
import net.evraren.flying.R;

/** Small actions of several owners, told apart by index. */
public final class ActionFactory implements Function0<Object>, Function1<Object, Object> {
    private final Object owner;
    private final int index;

    public ActionFactory(Object owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public Object invoke() {
        switch (index) {
            case 3: {
                // "DMB": ads init is over, so Home shows the VPN button again.
                MainActivity activity = (MainActivity) owner;
                // Only when Home is the fragment shown; otherwise nothing is posted. Posting to
                // the button's queue runs PostAction on the main thread after pending UI work.
                if (activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof HomeFragment) {
                    ((View) activity.binding.vpnButton).post(new PostAction(activity, 0));
                }
                return null;
            }
            case 4: {
                // The working files directory: external storage when mounted, else internal.
                SagerNet app = (SagerNet) owner;
                File external = app.getExternalFilesDir(null);
                return external != null ? external : app.getFilesDir();
            }
            default:
                throw new IllegalStateException("ActionFactory " + index);
        }
    }

    /** 2: a banner's unit id has arrived. */
    @Override
    public Object invoke(Object unitId) {
        BannerAdView banner = (BannerAdView) owner;
        banner.adUnitId = (String) unitId;
        // AdConfig.unitId gives an empty id for an unknown placement, which sets state 4 and loads
        // nothing. Any other id sets state 2, resets the retry count to 0 and starts a load.
        if (banner.adUnitId.isEmpty()) {
            banner.adState = 4;
        } else {
            banner.adState = 2;
            banner.retryCount = 0;
            banner.loadAd();
        }
        return null;
    }
}

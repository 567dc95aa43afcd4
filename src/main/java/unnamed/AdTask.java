/*
 * When run, shows the ad through the application object if the controller holds one; otherwise it
 * does nothing, and it never starts a load.
 */
package unnamed;

import io.nekohasekai.sagernet.ui.MainActivity;
import net.evraren.atom.SagerNet;

/** Shows a loaded app-open ad on the screen, under the app's rules. */
public final class AdTask implements Runnable {
    private final AdController ads;

    public AdTask(AdController ads, int index, MainActivity activity) {
        this.ads = ads;
    }

    @Override
    public void run() {
        if (ads.isAvailable()) {
            SagerNet.instance.showAppOpenAd();
        }
    }
}

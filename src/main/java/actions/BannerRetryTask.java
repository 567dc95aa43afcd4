/*
 * A runnable posted to retry a banner load. Each run builds a new default AdsRequest and passes it
 * to the listener's adView.
 */
package actions;

import ads.AdsRequest;

import net.evraren.flying.MainActivity;

/** Loads the banner again, keeping its retry count. */
public final class BannerRetryTask implements Runnable {
    private final MainActivity.BannerAdListener listener;

    public BannerRetryTask(MainActivity.BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adView.loadAd(new AdsRequest(new AdsRequest.Builder()));
    }
}

/*
 * Handles one banner's load results: success sets the banner's state to 3, and each failure counts
 * one more try and reposts the banner's loadAd after retryDelayMs.
 */
package unnamed;

import net.evraren.atom.ads.BannerAdView;

/** A banner's load result: 3 when loaded; after a failure, another try once the delay is over. */
public final class AdListener extends AdView.Listener {
    private final BannerAdView banner;

    public AdListener(int index, BannerAdView banner, AdView adView) {
        this.banner = banner;
    }

    @Override
    public void onAdLoaded() {
        banner.adState = 3;
    }

    @Override
    public void onAdFailedToLoad(String error) {
        banner.retryCount++;
        banner.postDelayed(banner::loadAd, banner.retryDelayMs);
    }
}

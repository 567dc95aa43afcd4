/*
 * Resets AdController when the ad closes, in this order: showing flag cleared, ad dropped, then
 * loadAd, which can load again only because appOpenAd is now null.
 */
package unnamed;

/** Closes the app-open ad's round: the flag is cleared and the next ad loads. */
public final class AdCallback implements AppOpenAd.Callback {
    private final AdController controller;

    public AdCallback(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        controller.isShowingAd = false;
        controller.appOpenAd = null;
        controller.loadAd();
    }
}

package fullscreen;

import ads.AdsError;

/** Stand-in for the ad SDK's full-screen content callback. */
public abstract class FullscreenContentCallback {
    public abstract void onAdClicked();

    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdsError error);

    public abstract void onAdImpression();

    public abstract void onAdShowedFullScreenContent();
}

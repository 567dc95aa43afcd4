package fullscreen;

import ads.LoadError;

/** Stand-in for the ad SDK's full-screen ad load callback. */
public abstract class FullscreenAdLoadCallback {
    public abstract void onAdFailedToLoad(LoadError error);

    public abstract void onAdLoaded(Object ad);
}

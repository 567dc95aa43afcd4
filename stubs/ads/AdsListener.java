package ads;

/** Stand-in for the ad SDK's banner listener: every event does nothing unless overridden. */
public abstract class AdsListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

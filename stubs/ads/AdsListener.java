package ads;

/** Stand-in for the ad SDK's banner listener. */
public abstract class AdsListener {
    public abstract void onAdClicked();

    public abstract void onAdFailedToLoad(LoadError error);

    public abstract void onAdLoaded();

    public abstract void onAdOpened();
}

/*
 * Holder lazily creates one shared controller, which keeps at most one app-open ad. loadAd starts
 * a load only when none is running and none is held, and the load callbacks record the outcome in
 * loadState. AdCallback drops the ad once it has been shown, so the next loadAd fetches another.
 */
package unnamed;

import net.evraren.atom.SagerNet;

/** Keeps the app-open ad: loads one at a time and records when it was shown. */
public final class AdController implements AppOpenAd.LoadCallback {
    public static final Holder holder = new Holder();
    public final long startTime = System.currentTimeMillis();
    public long showDelay = 30_000L;
    public boolean isShowingAd;
    public AppOpenAd appOpenAd;
    public long lastShowTime;
    /** 1 loading, 3 loaded, 4 failed. */
    public int loadState;

    public static final class Holder {
        private AdController instance;

        /**
         * Synchronized, so two threads asking at once get the same instance.
         */
        public synchronized AdController getInstance() {
            if (instance == null) {
                instance = new AdController();
            }
            return instance;
        }
    }

    public static AdController getInstance() {
        return holder.getInstance();
    }

    public boolean isAvailable() {
        return isAdAvailable();
    }

    public void load() {
        loadAd();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void loadAd() {
        // Skips while a load is running (state 1) or an ad is held; after a failure (state 4), the
        // next call tries again.
        if (loadState == 1 || isAdAvailable()) {
            return;
        }
        loadState = 1;
        // The controller is its own LoadCallback, so onAdLoaded or onAdFailedToLoad later moves
        // loadState off 1.
        AppOpenAd.load(SagerNet.instance, AdConfig.unitId("APP_OPEN"), this);
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        loadState = 3;
        appOpenAd = ad;
    }

    @Override
    public void onAdFailedToLoad(String error) {
        loadState = 4;
    }
}

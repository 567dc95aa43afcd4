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
    public boolean isLoading;

    public static final class Holder {
        private AdController instance;

        public synchronized AdController getInstance() {
            if (instance == null) {
                instance = new AdController();
            }
            return instance;
        }
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void loadAd() {
        if (isLoading || isAdAvailable()) {
            return;
        }
        isLoading = true;
        AppOpenAd.load(SagerNet.instance, AdConfig.unitId("APP_OPEN"), this);
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        isLoading = false;
        appOpenAd = ad;
    }

    @Override
    public void onAdFailedToLoad(String error) {
        isLoading = false;
    }
}

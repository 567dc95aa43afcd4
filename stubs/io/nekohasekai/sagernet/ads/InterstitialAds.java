package io.nekohasekai.sagernet.ads;

import android.app.Activity;

import unnamed.AppOpenAd;

/** Stand-in for the ad SDK's interstitial: a plain full-screen dialog labelled "Ad". */
public final class InterstitialAds {
    private static final InterstitialAds INSTANCE = new InterstitialAds();

    public static InterstitialAds getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, AdsConfig.AdPlacement placement) {
        AppOpenAd.showPlaceholder(activity);
    }
}

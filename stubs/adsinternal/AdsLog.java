package adsinternal;

import android.util.Log;

/** Stand-in for the ad SDK's log. */
public final class AdsLog {
    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void info(String message) {
        Log.i("Ads", message);
    }
}

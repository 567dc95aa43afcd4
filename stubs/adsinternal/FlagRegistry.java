package adsinternal;

import android.content.Context;

/** Stand-in for the ad SDK's flag registry. */
public final class FlagRegistry {
    public static final Object INIT_OFF_MAIN_THREAD = "init_off_main_thread";

    public static void init(Context context) {
    }
}

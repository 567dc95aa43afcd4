package adsinternal;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for the ad SDK's executors. */
public final class AdsExecutors {
    public static final Executor BACKGROUND = Executors.newSingleThreadExecutor();
    public static final Executor SECONDARY = BACKGROUND;
}

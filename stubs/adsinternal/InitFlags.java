package adsinternal;

import java.util.function.Supplier;

/** Stand-in for the ad SDK's local flags: both read false, so init runs on the calling thread. */
public final class InitFlags {
    public static final Supplier<Object> ON_BACKGROUND = () -> false;
    public static final Supplier<Object> ON_EXECUTOR = ON_BACKGROUND;
}

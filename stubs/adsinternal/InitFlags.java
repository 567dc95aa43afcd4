package adsinternal;

/** Stand-in for the ad SDK's local flags: both read false, so init runs on the calling thread. */
public final class InitFlags {
    public static final Flag ON_BACKGROUND = new Flag();
    public static final Flag ON_EXECUTOR = new Flag();

    public static final class Flag {
        public Object get() {
            return Boolean.FALSE;
        }
    }
}

package adsclient;

/** Stand-in for the ad SDK's remote flag store: every flag reads false. */
public final class AdsConfig {
    public static final AdsConfig INSTANCE = new AdsConfig();
    public final FlagReader flagReader = new FlagReader();

    public static final class FlagReader {
        public Object read(Object flag) {
            return Boolean.FALSE;
        }
    }
}

package unnamed;

/** Holds the receiver registration settings; read by the request activity. */
public final class BroadcastHelper {
    public static final BroadcastConfig config = new BroadcastConfig();

    private BroadcastHelper() {
    }
}

package unnamed;

/** Receiver registration settings; no setting is read yet. */
public final class BroadcastConfig {
}

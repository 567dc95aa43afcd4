package libcore;

/** Stand-in for the native core's callback interface: it reports log lines. */
public interface CoreListener {
    void onLog(String message);
}

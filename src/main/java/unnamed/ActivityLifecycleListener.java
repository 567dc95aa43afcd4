package unnamed;

/** Marks the application as the tracker of the current activity. */
public interface ActivityLifecycleListener {
}

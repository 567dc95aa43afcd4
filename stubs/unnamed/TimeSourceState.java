package unnamed;

/** Stand-in for the SNTP library's state type. */
public final class TimeSourceState {
}

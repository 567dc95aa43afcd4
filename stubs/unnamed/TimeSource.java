package unnamed;

/** Stand-in for the SNTP library's time source holder. */
public final class TimeSource {
    public static TimeSourceState state = new TimeSourceState();

    private TimeSource() {
    }
}

package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/** Stand-in for the SNTP library's cache: the server time and the uptime when it was read. */
public final class TrueTimeCache {
    public final AtomicBoolean hasCache = new AtomicBoolean();
    public final AtomicLong sntpTime = new AtomicLong();
    public final AtomicLong deviceUptime = new AtomicLong();

    public void put(long sntp, long uptime) {
        sntpTime.set(sntp);
        deviceUptime.set(uptime);
        hasCache.set(true);
    }
}

/*
 * An immutable value holding a profile id with its sent (tx) and received (rx) byte counts.
 */
package unnamed;

/** A profile's traffic as the service reports it: bytes sent and received. */
public final class TrafficData {
    public final long id;
    public final long tx;
    public final long rx;

    public TrafficData(long id, long tx, long rx) {
        this.id = id;
        this.tx = tx;
        this.rx = rx;
    }
}

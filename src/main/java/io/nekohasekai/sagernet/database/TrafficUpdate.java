/*
 * Immutable holder of one TrafficData report, the input of ProfileManager.update.
 */
package io.nekohasekai.sagernet.database;

import unnamed.TrafficData;

/** A traffic report to store. */
public final class TrafficUpdate {
    public final TrafficData stats;

    public TrafficUpdate(TrafficData stats, Object continuation) {
        this.stats = stats;
    }
}

/*
 * Five states, each carrying started and canStop flags. The two flags are equal for every constant
 * and true only for Connecting and Connected. Over the binder the states travel as ordinals, Idle
 * 0 through Stopped 4, so Connected arrives as 2.
 */
package unnamed;

/** The VPN service's state; the order of the constants is the one that crosses the binder. */
public enum VpnState {
    Idle(false, false),
    Connecting(true, true),
    Connected(true, true),
    Stopping(false, false),
    Stopped(false, false);

    public final boolean started;
    public final boolean canStop;

    VpnState(boolean started, boolean canStop) {
        this.started = started;
        this.canStop = canStop;
    }
}

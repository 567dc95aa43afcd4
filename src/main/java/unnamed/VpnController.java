/*
 * A singleton whose stop sends the stop broadcast, and whose run executes a task at once on the
 * calling thread, returning Unit so that a coroutine caller resumes without suspending.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Runs the VPN service's tasks in the caller's coroutine. */
public final class VpnController {
    public static final VpnController INSTANCE = new VpnController();

    private VpnController() {
    }

    /** Stops the VPN service. */
    public void stop() {
        Util.stopService();
    }

    public Object run(VpnTask task, Continuation continuation) {
        task.run();
        return Unit.INSTANCE;
    }
}

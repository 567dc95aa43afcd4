/*
 * A Runnable that installs the given callback as the core's global logger, so later core messages
 * go to VpnCallback.onLog; running it again replaces the previous logger.
 */
package unnamed;

import libcore.Libcore;
import net.evraren.atom.bg.VpnService;

/** Hands the core's reports of the running service to its callback. */
public final class VpnTask implements Runnable {
    private final VpnCallback callback;

    public VpnTask(VpnService service, VpnCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Libcore.logger = callback;
    }
}

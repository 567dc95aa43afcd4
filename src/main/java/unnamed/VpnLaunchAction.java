/*
 * A Runnable that starts the request activity's VPN permission launcher, passing null as the
 * launcher input.
 */
package unnamed;

import net.evraren.atom.ui.VpnRequestActivity;

/** Asks for the VPN permission through the request activity's launcher. */
public final class VpnLaunchAction implements Runnable {
    private final VpnRequestActivity activity;

    public VpnLaunchAction(VpnRequestActivity activity, int index) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.vpnLauncher.launch(null);
    }
}

/*
 * Saves the current time to Settings.lastConnectTime before launching the VPN request, so the time
 * is stored even if the launch goes no further. The launcher takes null as its input.
 */
package unnamed;

import net.evraren.atom.ui.MainActivity;

/** First connect: records the connect time (so later ones launch at once), then asks for the VPN. */
public final class ConnectCoroutine implements Runnable {
    private final MainActivity activity;

    public ConnectCoroutine(MainActivity activity, Object continuation) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Settings.lastConnectTime.set(System.currentTimeMillis());
        activity.vpnLauncher.launch(null);
    }
}

/*
 * A click handler that decides from VpnState.canStop alone. Connecting and Connected stop through
 * the controller's broadcast, while Idle, Stopping and Stopped all reach doConnect.
 */
package unnamed;

import android.view.View;

import io.nekohasekai.sagernet.ui.MainActivity;

/** The VPN button: stops a VPN that can be stopped, else connects. */
public final class VpnButtonClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public VpnButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (Settings.vpnState.canStop) {
            VpnController.INSTANCE.stop();
        } else {
            activity.doConnect();
        }
    }
}

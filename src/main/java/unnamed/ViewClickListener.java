/*
 * A click handler for the VPN button that chooses between stop and connect from the shared
 * Settings.vpnState.
 */
package unnamed;

import android.view.View;

import net.evraren.atom.ui.MainActivity;

/** The VPN button: stops a running VPN, connects a stopped one; ignored while it stops. */
public final class ViewClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public ViewClickListener(MainActivity activity, int index) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VpnState state = Settings.vpnState;
        // started is true only for Connecting and Connected, so both of them stop; Stopping
        // matches neither branch, and the click does nothing.
        if (state.started) {
            Util.stopService();
        } else if (state == VpnState.Idle || state == VpnState.Stopped) {
            activity.connect();
        }
    }
}

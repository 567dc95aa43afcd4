/*
 * Relays the VPN service's connection events to MainActivity: every event updates the activity's
 * state and then refreshes Home.
 */
package unnamed;

import android.os.RemoteException;

import net.evraren.atom.ui.MainActivity;

/** Hands the VPN service's reports to the launcher screen. */
public final class ActivityCallbacks implements ServiceConnector.Callback {
    private final MainActivity activity;

    public ActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(IVpnService service) {
        try {
            // The service reports the state as a VpnState ordinal, which values() maps back. A
            // RemoteException is handled like a lost connection.
            activity.changeState(VpnState.values()[service.getState()], null);
            activity.refreshHome();
        } catch (RemoteException e) {
            onServiceDisconnected();
        }
    }

    @Override
    public void cbStateChanged(VpnState state, String message) {
        activity.changeState(state, message);
        // The loading dialog stays up while connecting; any other state ends the wait and closes
        // it.
        if (state != VpnState.Connecting) {
            activity.dismissLoadingDialog();
        }
        activity.refreshHome();
    }

    @Override
    public void onServiceDisconnected() {
        activity.changeState(VpnState.Idle, null);
        activity.refreshHome();
    }
}

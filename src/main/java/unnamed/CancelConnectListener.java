/*
 * On Cancel, in this order: cancels the pending update job if there is one, clears the starting
 * flag, dismisses the dialog and asks VpnController to stop. The stop is sent even when the VPN
 * never came up.
 */
package unnamed;

import android.content.DialogInterface;

import io.nekohasekai.sagernet.ui.MainActivity;

/** Cancel on the "connecting" dialog: the start is dropped and the VPN stopped. */
public final class CancelConnectListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public CancelConnectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.getUpdateJob() != null) {
            activity.getUpdateJob().cancel(null);
        }
        activity.setVpnStarting(false);
        activity.dismissDialog();
        VpnController.INSTANCE.stop();
    }
}

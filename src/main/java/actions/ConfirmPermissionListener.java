/*
 * Handles the confirm button of a permission dialog. It launches the request intent it holds
 * through the activity's VPN permission launcher, so the outcome arrives through that launcher's
 * result callback.
 */
package actions;

import android.content.DialogInterface;
import android.content.Intent;

import net.evraren.flying.MainActivity;

public final class ConfirmPermissionListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final Intent request;

    public ConfirmPermissionListener(MainActivity activity, Intent request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.vpnPermissionLauncher.launch(request);
    }
}

package actions;

import android.content.DialogInterface;

import net.evraren.flying.MainActivity;

/** Cancel on the VPN permission disclosure: nothing starts. */
public final class CancelPermissionListener implements DialogInterface.OnClickListener {
    public CancelPermissionListener(MainActivity activity, int kind) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Click handler for the cancel button of a permission dialog. A click changes no state of the
 * activity or the app.
 */
package actions;

import android.content.DialogInterface;

import net.evraren.flying.MainActivity;

public final class CancelPermissionListener implements DialogInterface.OnClickListener {
    public CancelPermissionListener(MainActivity activity, int kind) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

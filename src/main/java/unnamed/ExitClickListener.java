/*
 * Closes every activity of the task when an exit dialog button is pressed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import net.evraren.atom.SagerNet;

/** Leaves the app: every screen of the task closes. */
public final class ExitClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = SagerNet.instance.currentActivity;
        // With no activity in front, the current activity is null and the click does nothing.
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}

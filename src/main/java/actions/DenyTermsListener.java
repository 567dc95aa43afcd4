/*
 * Handles the decline button of the terms dialog by closing every activity of the hosting task,
 * which leaves the app.
 */
package actions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

public final class DenyTermsListener implements DialogInterface.OnClickListener {
    /**
     * The listener keeps no state, so one shared instance serves every dialog.
     */
    public static final DenyTermsListener INSTANCE = new DenyTermsListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = ((Dialog) dialog).getContext();
        // A dialog's context is often a wrapper around the activity, such as a theme wrapper, so
        // wrappers are unwrapped until the Activity itself is reached.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ((Activity) context).finishAffinity();
    }
}

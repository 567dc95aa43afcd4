/*
 * Handles button clicks on the main activity's dialogs, choosing the action by the index fixed at
 * construction.
 */
package unnamed;

import android.content.DialogInterface;

import net.evraren.atom.ui.MainActivity;
import net.evraren.flying.R;

/** 0: accept the terms; 1: deny them; 4: cancel connecting. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final int index;

    public DialogClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 stores the acceptance time and shows Home, and 1 closes the activity. Every
        // other index, 4 included, falls to the default branch.
        switch (index) {
            case 0:
                Settings.tosAcceptedTime.set(System.currentTimeMillis());
                activity.displayFragmentWithId(R.id.nav_home);
                break;
            case 1:
                activity.finish();
                break;
            default:
                // The pending job is cancelled before the reference is cleared, so the running job
                // is stopped rather than only forgotten. The reload flag and the loading dialog
                // are then reset before the service is told to stop.
                if (activity.pendingJob != null) {
                    activity.pendingJob.cancel(null);
                }
                activity.pendingJob = null;
                activity.reloadPending = false;
                activity.dismissLoadingDialog();
                Util.stopService();
        }
    }
}

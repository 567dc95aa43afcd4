/*
 * Handles the accept button of the terms dialog. It records acceptance under secure-store key "1",
 * then starts the node list fetch on the activity.
 */
package actions;

import android.content.DialogInterface;

import core.SecureStore;

import net.evraren.flying.MainActivity;

public final class AcceptTermsListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public AcceptTermsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SecureStore.put(activity, "1", "1");
        activity.fetchNodesInBackground();
    }
}

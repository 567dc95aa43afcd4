/*
 * A broadcast receiver that runs the Runnable it was built with on every broadcast it gets,
 * whatever the intent, so the action alone decides what happens.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Runs its action when the user unlocks the device. */
public final class UserPresentReceiver extends BroadcastReceiver {
    private final Runnable action;

    public UserPresentReceiver(Runnable action, int index) {
        this.action = action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        action.run();
    }
}

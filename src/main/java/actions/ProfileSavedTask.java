/*
 * Shows the profile_saved message as a short toast. It is meant to run on the main thread, where
 * toasts must be created.
 */
package actions;

import android.widget.Toast;

import net.evraren.flying.MainActivity;
import net.evraren.flying.R;

public final class ProfileSavedTask implements Runnable {
    private final MainActivity activity;

    public ProfileSavedTask(MainActivity activity, boolean saved) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.profile_saved, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Reacts to profile updates by redrawing the main activity's fragment UI on the UI thread.
 */
package unnamed;

import io.nekohasekai.sagernet.database.SagerDatabase;
import io.nekohasekai.sagernet.ui.MainActivity;

/** Profile changes redraw the screen's home. */
public final class ProfileEventListener {
    private final MainActivity activity;

    public ProfileEventListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onUpdated(SagerDatabase.ProxyEntity profile) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so
        // database callbacks from any thread are safe to route here.
        activity.runOnUiThread(activity::refreshFragmentUi);
    }
}

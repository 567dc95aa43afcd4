/*
 * Handles the terms dialog's accept button: it stores the acceptance time, then shows Home.
 */
package unnamed;

import android.content.DialogInterface;

import io.nekohasekai.sagernet.ui.MainActivity;
import net.evraren.flying.R;

/** Accepting the terms: the time is stored and Home shown. */
public final class TosAcceptListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public TosAcceptListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The current time in milliseconds is stored, which also fires a change notice for the
        // key. Navigation happens only after that.
        Settings.tosAcceptedTime.set(System.currentTimeMillis());
        activity.navigate(R.id.nav_home);
    }
}

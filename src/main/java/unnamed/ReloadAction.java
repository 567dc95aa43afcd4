/*
 * Click listener that reloads the running VPN service through Util, whichever view was clicked.
 */
package unnamed;

import android.view.View;

/** Reloads the running VPN so that changed routing settings apply. */
public final class ReloadAction implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        Util.reloadService();
    }
}

/*
 * A service connector for the main screen that wraps the activity in ActivityCallbacks and hands
 * it to the inherited connect.
 */
package unnamed;

import android.content.Context;

import net.evraren.atom.ui.MainActivity;

/** The launcher screen's binding to the VPN service. */
public final class VpnConnection extends ServiceConnector {
    public void connect(Context context, MainActivity activity) {
        connect(context, new ActivityCallbacks(activity));
    }
}

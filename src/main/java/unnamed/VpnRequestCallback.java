/*
 * Receives the VPN permission result for the main screen. A grant starts the service; a refusal
 * closes the progress dialog and shows the Idle state with the denial text.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;

import io.nekohasekai.sagernet.ui.MainActivity;
import net.evraren.flying.R;

/** The VPN permission's answer: a grant starts the service, a refusal ends the attempt. */
public final class VpnRequestCallback implements ActivityResultCallback<Boolean> {
    private final MainActivity activity;

    public VpnRequestCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        // The result is unboxed here, so it must not be null.
        if (granted) {
            Util.startService();
        } else {
            activity.dismissDialog();
            activity.applyState(VpnState.Idle, activity.getString(R.string.vpn_permission_denied));
        }
    }
}

/*
 * Activity-result contract for the VPN permission. When the platform needs no consent dialog, it
 * answers true without launching anything. Otherwise it launches the platform's consent intent and
 * maps RESULT_OK to true.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.activity.result.contract.ActivityResultContract;

/** Asks for the VPN permission: granted at once when the system needs no prompt. */
public class StartActivityContract extends ActivityResultContract<Void, Boolean> {
    @Override
    public Intent createIntent(Context context, Void input) {
        // prepare returns null when consent is already in place. Because getSynchronousResult
        // handles that case first, this is reached only when an intent exists.
        return VpnService.prepare(context);
    }

    @Override
    public SynchronousResult<Boolean> getSynchronousResult(Context context, Void input) {
        // Returning null means "launch the intent"; a non-null result skips the launch and is
        // delivered directly.
        return VpnService.prepare(context) == null ? new SynchronousResult<>(true) : null;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        // Any result other than RESULT_OK, including cancellation, counts as refused.
        return resultCode == Activity.RESULT_OK;
    }
}

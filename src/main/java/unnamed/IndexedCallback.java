/*
 * Routes activity-result and window-insets callbacks for different owner classes, using an index
 * fixed at construction. For the result path, the index decides what type the owner is cast to.
 */
package unnamed;

import android.util.Log;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import net.evraren.atom.ui.MainActivity;
import net.evraren.atom.ui.VpnRequestActivity;
import net.evraren.flying.R;

/** Activity-result and insets callbacks of several owners, told apart by index. */
public final class IndexedCallback implements ActivityResultCallback<Boolean>, OnApplyWindowInsetsListener {
    private final Object owner;
    private final int index;

    public IndexedCallback(Object owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        // Index 4 expects a MainActivity owner and 6 a VpnRequestActivity. Pairing an index with
        // the wrong owner type fails with a ClassCastException at the cast.
        switch (index) {
            case 4: {
                MainActivity activity = (MainActivity) owner;
                if (granted) {
                    Util.startService();
                } else {
                    // On refusal the loading dialog is closed before the state moves to Idle, and
                    // the message comes from the activity's resources.
                    activity.dismissLoadingDialog();
                    activity.changeState(VpnState.Idle, activity.getString(R.string.vpn_permission_denied));
                }
                break;
            }
            case 6: {
                VpnRequestActivity activity = (VpnRequestActivity) owner;
                if (granted) {
                    Util.startService();
                } else {
                    Log.w("VpnRequestActivity", "VPN permission refused");
                }
                // The request activity finishes whether or not permission was granted, so it never
                // stays on screen after the answer.
                activity.finish();
                break;
            }
            default:
                // Any index other than 4 or 6 reaching the result path is treated as a programming
                // error.
                throw new IllegalStateException("IndexedCallback " + index);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The insets path ignores index and only works when the owner is an InsetsListener.
        return ((InsetsListener) owner).onApplyWindowInsets(view, insets);
    }
}

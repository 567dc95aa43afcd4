package unnamed;

import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import net.evraren.atom.ui.VpnRequestActivity;

/** Activity-result and insets callbacks of several owners, told apart by index. */
public final class IndexedCallback implements ActivityResultCallback<Boolean> {
    private final Object owner;
    private final int index;

    public IndexedCallback(Object owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        switch (index) {
            case 6: {
                VpnRequestActivity activity = (VpnRequestActivity) owner;
                if (granted) {
                    Util.startService();
                } else {
                    Log.w("VpnRequestActivity", "VPN permission refused");
                }
                activity.finish();
                break;
            }
            default:
                throw new IllegalStateException("IndexedCallback " + index);
        }
    }
}

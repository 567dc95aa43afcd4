/*
 * Asks for VPN permission through vpnLauncher, but waits while the device is locked. On a locked
 * keyguard it registers a USER_PRESENT receiver that runs VpnLaunchAction, and onDestroy
 * unregisters that receiver if one was made.
 */
package net.evraren.atom.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import unnamed.IndexedCallback;
import unnamed.StartActivityContract;
import unnamed.UserPresentReceiver;
import unnamed.VpnLaunchAction;

public final class VpnRequestActivity extends AppCompatActivity {
    public static final int STABLE;
    /**
     * Its result goes to IndexedCallback with index 6.
     */
    public final ActivityResultLauncher<Void> vpnLauncher = registerForActivityResult(new StartActivityContract(), new IndexedCallback(this, 6));
    public UserPresentReceiver userPresentReceiver;

    static {
        STABLE = 0;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (ContextCompat.getSystemService(this, KeyguardManager.class).isKeyguardLocked()) {
            // Wait until the device is unlocked before asking for VPN permission
            final VpnLaunchAction action = new VpnLaunchAction(this, 1);
            final UserPresentReceiver userPresentReceiver = new UserPresentReceiver(action, 2);
            this.userPresentReceiver = userPresentReceiver;
            // From API 34 the register call takes an explicit export flag.
            if (Build.VERSION.SDK_INT >= 34) {
                this.registerReceiver(userPresentReceiver, new IntentFilter("android.intent.action.USER_PRESENT"), Context.RECEIVER_EXPORTED);
            }
            else {
                this.registerReceiver(userPresentReceiver, new IntentFilter("android.intent.action.USER_PRESENT"));
            }
        }
        else {
            this.vpnLauncher.launch(null);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        final UserPresentReceiver receiver = this.userPresentReceiver;
        // Only set on the locked path, so it stays null when the launcher ran directly.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }
}

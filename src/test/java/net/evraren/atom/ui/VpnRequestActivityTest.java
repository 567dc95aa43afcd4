/*
 * Checks VpnRequestActivity while the VPN permission is always required. The activity launches the
 * system prepare intent for a result, starts VpnService again when permission is granted, and
 * finishes either way. On a locked keyguard it waits for ACTION_USER_PRESENT before asking, and it
 * unregisters that receiver when destroyed.
 */
package net.evraren.atom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;

import net.evraren.atom.bg.VpnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class VpnRequestActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void needsPermission() {
        // A non-null prepare intent makes VpnService.prepare report that permission is still
        // needed.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
    }

    /**
     * Takes the activity's pending request, checks that it is the prepare intent, and sends the
     * given result code back to it.
     */
    private void answer(VpnRequestActivity activity, int resultCode) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.net.vpn.PREPARE", request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, resultCode, null);
    }

    @Test
    public void grantStartsTheServiceAgain() {
        VpnRequestActivity activity = Robolectric.buildActivity(VpnRequestActivity.class).setup().get();
        answer(activity, Activity.RESULT_OK);
        assertEquals(VpnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalLeavesItStopped() {
        VpnRequestActivity activity = Robolectric.buildActivity(VpnRequestActivity.class).setup().get();
        answer(activity, Activity.RESULT_CANCELED);
        // A refusal starts no service, but the activity still finishes.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(activity.isFinishing());
        // A fresh instance is also set up and destroyed without any answer given.
        Robolectric.buildActivity(VpnRequestActivity.class).setup().destroy();
    }

    @Test
    public void lockedDeviceAsksAfterUnlock() {
        // While the keyguard is locked, setup makes no request.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ActivityController<VpnRequestActivity> controller = Robolectric.buildActivity(VpnRequestActivity.class).setup();
        VpnRequestActivity activity = controller.get();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The unlock broadcast triggers the request. After destroy, no receiver is left
        // registered.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        answer(activity, Activity.RESULT_OK);
        controller.destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }
}

package net.evraren.flying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.DeadObjectException;

import androidx.appcompat.app.AlertDialog;

import core.HeartbeatTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import service.TrojanService;

/** Issue 8: connect, disconnect, back, the service's menu items, the heartbeat. */
public class ConnectTest extends ScreenTest {
    void tapSwitchAndAnswer(MainActivity activity, int button) {
        activity.vpnSwitchImage.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void connectAfterThePromptThenDisconnectAndBack() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        MainActivity activity = loaded();
        tapSwitchAndAnswer(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        tapSwitchAndAnswer(activity, DialogInterface.BUTTON_POSITIVE);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.PermissionCanceled), ShadowToast.getTextOfLatestToast());
        tapSwitchAndAnswer(activity, DialogInterface.BUTTON_POSITIVE);
        shadowOf(app).clearStartedServices();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(activity.loadingDialog.isShowing());
        await(() -> shadowOf(app).peekNextStartedService() != null);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(R.drawable.switch_on, resId(activity.vpnSwitchImage));
        assertEquals("jp.nodes.example", storage.TrojanConfigFile.read(config.Globals.getTrojanConfigPath()).getRemoteAddr());
        assertNotNull(TunnelCore.tun);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        toggle(activity);
        assertEquals(R.drawable.switch_off, resId(activity.vpnSwitchImage));
        assertEquals(null, TunnelCore.tun);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void testConnectionAndDeveloperInfo() throws Exception {
        MainActivity activity = start(false);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_test_connection));
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Connected to https://www.google.com in "));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_develop_info_logcat));
        assertTrue(ShadowLog.getLogsForTag("ProxyService").get(0).msg.startsWith("state -1"));
        activity.remoteService = new TrojanService.Default() {
            @Override
            public void testConnection(String url) throws DeadObjectException {
                throw new DeadObjectException();
            }
        };
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_test_connection));
        assertEquals("Failed to connect to https://www.google.com: the proxy service failed", ShadowToast.getTextOfLatestToast());
        // The service's process dies.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_test_connection));
        assertEquals("Failed to connect to https://www.google.com: the proxy service is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneHeartbeatPerActivity() throws Exception {
        long before = System.currentTimeMillis();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HeartbeatTask heartbeat = controller.get().heartbeatTask;
        assertSame(heartbeat, controller.pause().resume().get().heartbeatTask);
        await(() -> HeartbeatTask.lastBeat >= before);
    }
}

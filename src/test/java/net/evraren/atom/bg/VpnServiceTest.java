/*
 * Exercises VpnService under Robolectric, with the VPN permission granted unless a test says
 * otherwise. A started service reports Connecting and then Connected to a registered callback,
 * runs in the foreground with a wake lock, and marks the profile and the tun as running in
 * Libcore. Stopping or revoking undoes all of that. A missing permission opens VpnRequestActivity
 * and stops at once. Each report is logged as the VpnState name, with ":" and the message appended
 * when a message is present.
 */
package net.evraren.atom.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

import libcore.Libcore;
import net.evraren.atom.ui.VpnRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.IVpnServiceCallback;
import unnamed.Settings;
import unnamed.VpnState;

@RunWith(RobolectricTestRunner.class)
public class VpnServiceTest {
    /**
     * Holds the state reports in order of arrival. The loop test clears it before each pass so
     * that the expected sequences stay exact.
     */
    private final List<String> reports = new ArrayList<>();
    private final IVpnServiceCallback.Stub callback = new IVpnServiceCallback.Stub() {
        @Override
        public void stateChanged(int state, String message) {
            // state is an ordinal, so it is turned back into the enum name; the lists then read as
            // List.of("Connecting", "Connected").
            reports.add(VpnState.values()[state] + (message == null ? "" : ":" + message));
        }

        @Override
        public void selectorUpdated(long id) {
        }

        @Override
        public void trafficUpdated(long id, long tx, long rx) {
        }
    };

    @Before
    public void granted() {
        // A null prepare result makes VpnService.prepare report the permission as already granted,
        // so the service starts without asking.
        ShadowVpnService.setPrepareResult(null);
    }

    /**
     * The callback is registered before startCommand, so the very first Connecting report is
     * captured and not missed.
     */
    private ServiceController<VpnService> started() {
        ServiceController<VpnService> controller = Robolectric.buildService(VpnService.class).create();
        controller.get().data.binder.registerCallback(callback);
        controller.startCommand(0, 1);
        return controller;
    }

    @Test
    public void startRunsTheVpnAndReportsEachState() {
        VpnService service = started().get();
        assertEquals(List.of("Connecting", "Connected"), reports);
        android.app.Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("service-vpn", notification.getChannelId());
        assertEquals("Default", shadowOf(notification).getContentTitle());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // getWakeLock must return the very lock that the power manager last created.
        assertSame(wakeLock, service.getWakeLock());
        assertEquals("Default", Libcore.runningProfile);
        assertTrue(Libcore.tunRunning);
        assertSame(service, Settings.vpnService);
        assertEquals(VpnState.Connected.ordinal(), service.data.binder.getState());
    }

    @Test
    public void bindGivesTheBinderThatMatchesTheAction() {
        VpnService service = Robolectric.buildService(VpnService.class).create().get();
        // Only this action yields the binder; any other action gets null.
        assertSame(service.data.binder, service.onBind(new Intent("net.evraren.atom.SERVICE")));
        assertNull(service.onBind(new Intent("other")));
    }

    @Test
    public void stopAndRevokeTearTheRunnerDown() {
        // Pass 0 stops through stopRunner and pass 1 through a system revoke. Both must give the
        // same reports and the same teardown.
        for (int way = 0; way < 2; way++) {
            reports.clear();
            ServiceController<VpnService> controller = started();
            VpnService service = controller.get();
            if (way == 0) {
                service.stopRunner(null, false);
            } else {
                service.onRevoke();
            }
            assertEquals(List.of("Connecting", "Connected", "Stopping", "Stopped"), reports);
            assertNull(service.tunFd);
            assertNull(service.getWakeLock());
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
            assertNull(Libcore.runningProfile);
            assertTrue(shadowOf(service).isForegroundStopped());
            assertTrue(shadowOf(service).isStoppedBySelf());
            // Settings.vpnService is checked after destroy, once the service's lifecycle has
            // ended.
            controller.destroy();
            assertNull(Settings.vpnService);
        }
    }

    @Test
    public void missingPermissionOpensTheRequestAndStops() {
        // A non-null prepare intent means permission is missing. The service opens
        // VpnRequestActivity and reports only Stopping and Stopped, never Connecting.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        VpnService service = started().get();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VpnRequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(List.of("Stopping", "Stopped"), reports);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

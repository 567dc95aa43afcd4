/*
 * Runs the newer MainActivity under Robolectric after Start.startApp, which returns the VpnService
 * that the tests drive directly. The tests cover the one-time terms dialog, and drawer, back and
 * D-pad moves between Home, About and Settings. They also cover the VPN button connecting and
 * disconnecting through Start.runRequestedStart, permission refusal, and state reaching a
 * recreated activity. The last checks are a routing change that offers a reconnect, a clock check
 * against a local NTP answer, and the notification permission request. Posted work runs only when
 * a test idles the main looper, which is why most helpers end by idling.
 */
package net.evraren.atom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import net.evraren.atom.SagerNet;
import net.evraren.atom.Start;
import net.evraren.atom.bg.VpnService;
import net.evraren.atom.widget.SimpleVpnButton;
import net.evraren.flying.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.AboutFragment;
import unnamed.AppInitTask;
import unnamed.HomeFragment;
import unnamed.Settings;
import unnamed.SettingsFragment;
import unnamed.TrueTimeClock;
import unnamed.VpnState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final SagerNet app = (SagerNet) RuntimeEnvironment.getApplication();
    private VpnService service;

    @Before
    public void startApp() {
        // The cached clock reading is dropped, so each test starts without a known time offset;
        // the clock test sets one itself.
        TrueTimeClock.cache.hasCache.set(false);
        service = Start.startApp();
    }

    @After
    public void resetSnackbars() throws Exception {
        // The manager sits in a static field, set here on null. Left alone, it would carry the
        // last test's snackbar state into the next test.
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /**
     * Only an accepted start presets the terms time; otherwise the terms dialog shows. The idle
     * after setup runs posted work such as showing the first fragment.
     */
    private MainActivity start(boolean accepted) {
        if (accepted) {
            Settings.tosAcceptedTime.set(1L);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        // The fragment now in fragment_holder, or null before any fragment is shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    private static SimpleVpnButton button(MainActivity activity) {
        return (SimpleVpnButton) activity.binding.vpnButton;
    }

    private static void click(View view) {
        // Idling after the click lets posted handlers such as fragment transactions and dialog
        // changes finish before the test asserts.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the drawer's slide animation finish. */
    private static void settle(DrawerLayout drawer) {
        // The one-second idle lets the slide's time pass. computeScroll then brings the drawer to
        // its end position, and the last idle runs the work that follows.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    private static String snackbar(MainActivity activity) {
        // Returns null when no snackbar text view is attached to the activity.
        ShadowLooper.idleMainLooper();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * The click requests a start, and runRequestedStart runs it on the service, leaving the screen
     * connected.
     */
    private MainActivity connected() throws Exception {
        MainActivity activity = start(true);
        click(button(activity));
        Start.runRequestedStart(service);
        return activity;
    }

    @Test
    public void termsAreAskedOnceAndAcceptShowsHome() {
        MainActivity activity = start(false);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // The dialog can't be cancelled, and nothing is shown behind it, so its two buttons are
        // the only way on.
        assertFalse(shadowOf(terms).isCancelable());
        assertNull(shown(activity));
        click(terms.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(((Number) Settings.tosAcceptedTime.get()).longValue() > 0);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(View.VISIBLE, button(activity).getVisibility());
        // A second launch reads the stored acceptance time and goes straight to Home without
        // asking again.
        assertTrue(shown(start(false)) instanceof HomeFragment);
    }

    @Test
    public void denyingTheTermsClosesTheScreen() {
        MainActivity activity = start(false);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerBackAndDpadNavigate() {
        MainActivity activity = start(true);
        DrawerLayout drawer = (DrawerLayout) activity.binding.drawerLayout;
        drawer.openDrawer(activity.navigationView, false);
        // performIdentifierAction picks About from the open drawer's menu, the same way a tap
        // would.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_about, 0);
        settle(drawer);
        assertTrue(shown(activity) instanceof AboutFragment);
        assertEquals("Flying 3.7.0", ((TextView) shown(activity).getView()).getText().toString());
        assertFalse(drawer.isDrawerOpen(activity.navigationView));
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_about).isChecked());
        // The VPN button shows only on Home. It is hidden on About here and visible again after
        // back returns to Home.
        assertEquals(View.GONE, button(activity).getVisibility());
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof SettingsFragment);
        // Back from Settings returns to Home. Back on Home then moves the task to the background
        // rather than finishing it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(View.VISIBLE, button(activity).getVisibility());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        // D-pad left opens the drawer. D-pad right closes it and is reported as handled.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(activity.navigationView));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(activity.navigationView));
    }

    @Test
    public void buttonConnectsThenDisconnects() throws Exception {
        MainActivity activity = start(true);
        click(button(activity));
        AlertDialog connecting = (AlertDialog) ShadowDialog.getLatestDialog();
        // While the start is pending, a dialog that can't be cancelled holds a ProgressBar, and
        // the click has already recorded a connect time.
        assertFalse(shadowOf(connecting).isCancelable());
        assertTrue(((android.view.ViewGroup) connecting.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0) instanceof ProgressBar);
        assertTrue(Settings.getLastConnectTime() > 0);
        // Running the requested start turns the button to Connected and closes the connecting
        // dialog.
        Start.runRequestedStart(service);
        assertEquals(VpnState.Connected, button(activity).state);
        assertFalse(connecting.isShowing());
        assertEquals("VPN: Connected", ((HomeFragment) shown(activity)).status.getText().toString());
        // A second click on a connected button stops the VPN, and the shared Settings.vpnState
        // follows.
        click(button(activity));
        assertEquals(VpnState.Stopped, button(activity).state);
        assertEquals(VpnState.Stopped, Settings.vpnState);
    }

    @Test
    public void cancelAndRefusalEndTheAttempt() throws Exception {
        MainActivity activity = start(true);
        click(button(activity));
        Dialog connecting = ShadowDialog.getLatestDialog();
        Start.runRequestedStart(service);
        // The connecting dialog's negative button ends the attempt and leaves the button at
        // Stopped.
        click(((AlertDialog) connecting).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(VpnState.Stopped, button(activity).state);

        // With permission required, a RESULT_CANCELED answer to the prepare request closes the
        // dialog and shows the denial in a snackbar. It also leaves no start queued in
        // Start.nextStart.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        click(button(activity));
        shadowOf(activity).receiveResult(new Intent("android.net.vpn.PREPARE"), Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("VPN error: VPN permission denied", snackbar(activity));
        assertNull(Start.nextStart());
    }

    @Test
    public void stateOnBindErrorsAndLossReachTheRecreatedScreenAlone() {
        // The service is started before any activity exists, so the activity learns Connected when
        // it binds, not from a change report.
        service.onStartCommand(new Intent(app, VpnService.class), 0, 1);
        Settings.tosAcceptedTime.set(1L);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        ShadowLooper.idleMainLooper();
        // recreate replaces the activity, and later reports must reach only the new instance.
        MainActivity activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals("VPN: Connected", ((HomeFragment) shown(activity)).status.getText().toString());
        // The error stop with message "boom" shows as a snackbar on the new activity. The old
        // activity's button keeps its earlier state, so it no longer gets reports.
        service.stopRunner("boom", false);
        ShadowLooper.idleMainLooper();
        assertEquals("VPN error: boom", snackbar(activity));
        assertFalse(button(old).state == VpnState.Stopped);
        // Losing the service connection resets both the button and the status text to Idle.
        activity.vpnConnection.onServiceDisconnected(null);
        assertEquals(VpnState.Idle, button(activity).state);
        assertEquals("VPN: Idle", ((HomeFragment) shown(activity)).status.getText().toString());
    }

    @Test
    public void routingChangeWhileConnectedOffersReload() throws Exception {
        MainActivity activity = connected();
        activity.displayFragmentWithId(R.id.nav_settings);
        ShadowLooper.idleMainLooper();
        // The second switch on Settings is flipped while connected, and the changed routing brings
        // a snackbar that offers to reconnect.
        CompoundButton bypass = (CompoundButton) ((android.view.ViewGroup) shown(activity).getView()).getChildAt(1);
        bypass.performClick();
        assertEquals("Reconnect to apply the change", snackbar(activity));
        TextView apply = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Apply", apply.getText().toString());
        // Apply restarts the VPN, and running the requested start brings it back to Connected.
        click(apply);
        Start.runRequestedStart(service);
        assertEquals(VpnState.Connected, Settings.vpnState);

        ((CompoundButton) ((android.view.ViewGroup) shown(activity).getView()).getChildAt(0)).performClick();
        // Flipping the first switch sets the mode to proxy. The connection is dropped at once and
        // bound again only after the looper runs.
        assertEquals("proxy", Settings.serviceMode());
        assertNull(activity.vpnConnection.service);
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.vpnConnection.service);
    }

    @Test
    public void clockFarOffBlocksTheScreenUntilQuit() throws Exception {
        // A loopback UDP socket on a free port answers exactly one NTP request from a separate
        // thread.
        try (DatagramSocket server = new DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try {
                    byte[] packet = new byte[48];
                    DatagramPacket request = new DatagramPacket(packet, 48);
                    server.receive(request);
                    // NTP counts seconds from 1900, so 2208988800 is added to Unix seconds. The
                    // extra 60 puts the server's clock one minute ahead of the device.
                    long seconds = System.currentTimeMillis() / 1000 + 2208988800L + 60;
                    // The seconds are written big-endian into bytes 40 to 43, the transmit
                    // timestamp's seconds. For example, i = 0 shifts by 24 and stores the highest
                    // byte first.
                    for (int i = 0; i < 4; i++) {
                        packet[40 + i] = (byte) (seconds >> (24 - 8 * i));
                    }
                    server.send(new DatagramPacket(packet, 48, request.getSocketAddress()));
                } catch (Exception ignored) {
                }
            });
            answer.start();
            // AppInitTask queries the configured server. join waits up to five seconds for the
            // answering thread before the socket is closed.
            Settings.ntpServer.set("127.0.0.1:" + server.getLocalPort());
            new AppInitTask(app, null).run();
            answer.join(5000);
        }
        assertTrue(TrueTimeClock.isInitialized());
        // With the clock found a minute off, a dialog that can't be cancelled blocks the screen,
        // and its positive button finishes the activity.
        MainActivity activity = start(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Your device clock is off. Set the correct time and start the app again.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationPermissionIsRequested() {
        MainActivity activity = start(true);
        // Starting the activity asks for POST_NOTIFICATIONS as the first permission of the
        // request.
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}

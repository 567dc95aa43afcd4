/*
 * Robolectric tests of the main screen, driven by real clicks against the VPN service that
 * Start.startApp creates and binds. They cover the terms dialog and home navigation, connecting
 * with a profile taken from the database, and the consent dialog. They also cover traffic and
 * selector updates from the service callback, stopping with an interstitial, cancelling a start,
 * leaving the screen mid-start, the settings reload prompt and the D-pad drawer keys. Each step
 * clicks or changes a setting, then idles the main looper so posted work runs before the
 * assertions.
 */
package io.nekohasekai.sagernet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import io.nekohasekai.sagernet.database.SagerDatabase;

import net.evraren.atom.SagerNet;
import net.evraren.atom.Start;
import net.evraren.atom.bg.VpnService;
import net.evraren.flying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AdController;
import unnamed.HomeFragment;
import unnamed.Settings;
import unnamed.VpnState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application Robolectric built from the manifest; it is used to open the profile database
     * and to read started services.
     */
    private final SagerNet app = (SagerNet) RuntimeEnvironment.getApplication();
    private VpnService service;

    @Before
    public void startApp() {
        // Runs before every test, so each one gets a cleared Settings.vpnService, an Idle vpnState
        // and a newly bound service.
        service = Start.startApp();
    }

    /**
     * The terms are marked accepted only when asked; otherwise the stored value decides whether
     * the terms dialog opens. setup runs create, start and resume, and idling lets posted startup
     * work finish.
     */
    private ActivityController<MainActivity> start(boolean accepted) {
        if (accepted) {
            Settings.tosAcceptedTime.set(1L);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void click(android.view.View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void termsThenHomeAndBack() {
        MainActivity activity = start(false).get();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        // The terms dialog can only be left through one of its buttons.
        assertFalse(shadowOf(terms).isCancelable());
        click(terms.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof HomeFragment);
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_home).isChecked());
        assertEquals(android.view.View.VISIBLE, activity.binding.vpnButton.getVisibility());
        // The test expects navigate to return false for the about item.
        assertFalse(activity.navigate(R.id.nav_about));
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back on the home screen moves the task to the back instead of finishing the activity.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Clearing the acceptance time makes a second screen show the terms again, and this time
        // they are refused.
        Settings.tosAcceptedTime.set(0L);
        MainActivity denied = start(false).get();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(denied.isFinishing());
    }

    @Test
    public void connectPicksAProfileAsksConsentAndStops() throws Exception {
        SagerDatabase.proxyDao.firstId();
        SQLiteDatabase db = app.openOrCreateDatabase("profiles.db", 0, null);
        ContentValues profile = new ContentValues();
        profile.put("name", "Frankfurt");
        profile.put("country", "de");
        // The test expects this row to get id 1, the value selectedProxy must hold once the start
        // has run.
        db.insert("proxy_entities", null, profile);
        // The screen is recreated after the row exists, and the rest of the test expects it to use
        // that profile.
        MainActivity activity = start(true).recreate().get();
        click(activity.binding.vpnButton);
        AlertDialog connecting = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(connecting).isCancelable());
        Start.runRequestedStart(service);
        assertEquals(1L, ((Number) Settings.selectedProxy.get()).longValue());
        assertEquals(VpnState.Connected, activity.binding.vpnButton.state);
        assertFalse(connecting.isShowing());
        // Once connected, the progress dialog is gone and the starting flag is cleared.
        assertFalse(activity.getVpnStarting());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("Consent", ((TextView) consent.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the consent dialog clears the showing flag and stores a positive consentTime.
        assertTrue(activity.getUmpDialogShowing());
        consent.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.getUmpDialogShowing());
        assertTrue(((Number) Settings.consentTime.get()).longValue() > 0);

        activity.getConsent().serviceCallback.trafficUpdated(1, 100, 200);
        activity.getConsent().serviceCallback.selectorUpdated(2);
        // The traffic update for profile 1 (tx 100, rx 200) is stored asynchronously, so the test
        // polls until rx reads 200; selectorUpdated(2) makes profile 2 current.
        Start.await(() -> SagerDatabase.proxyDao.getById(1).rx == 200);
        assertEquals(2L, ((Number) Settings.currentProfile.get()).longValue());

        click(activity.binding.vpnButton);
        assertEquals(VpnState.Stopped, activity.binding.vpnButton.state);
        // Stopping leaves a showing dialog that has a content view, the interstitial.
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        assertNotNull(interstitial.findViewById(android.R.id.content));
        // Losing the service binding moves the button from Stopped to Idle.
        activity.getConsent().onServiceDisconnected(null);
        assertEquals(VpnState.Idle, activity.binding.vpnButton.state);
    }

    @Test
    public void cancelOrLeavingStopsTheVpn() throws Exception {
        // Both values are stored up front, so this test does not go through the profile pick or
        // the consent step of the previous test.
        Settings.selectedProxy.set(1L);
        Settings.consentTime.set(1L);
        ActivityController<MainActivity> controller = start(true);
        MainActivity activity = controller.get();
        click(activity.binding.vpnButton);
        Dialog connecting = ShadowDialog.getLatestDialog();
        Start.runRequestedStart(service);
        // The negative button of the connecting dialog cancels and stops the VPN.
        click(((AlertDialog) connecting).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(VpnState.Stopped, activity.binding.vpnButton.state);

        click(activity.binding.vpnButton);
        Start.runRequestedStart(service);
        // Marks the screen as mid-start, so pausing and stopping it must drop the progress dialog,
        // clear the flag and leave vpnState at Stopped.
        activity.setVpnStarting(true);
        controller.pause().stop();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getProgressDialog());
        assertFalse(activity.getVpnStarting());
        assertEquals(VpnState.Stopped, Settings.vpnState);
    }

    @Test
    public void reloadPromptKeysAndAppOpenAd() throws Exception {
        ActivityController<MainActivity> controller = start(true);
        MainActivity activity = controller.get();
        // The app open ad is already loaded by the time the screen is set up.
        assertNotNull(AdController.getInstance().appOpenAd);
        click(activity.binding.vpnButton);
        Start.runRequestedStart(service);
        // Changing proxyApps while connected raises a snackbar whose action reads "Apply";
        // clicking it starts VpnService again.
        Settings.proxyApps.set(true);
        ShadowLooper.idleMainLooper();
        TextView apply = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Apply", apply.getText().toString());
        click(apply);
        assertEquals(VpnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Changing the service mode drops the binding at once, and the binding comes back only
        // after the looper runs.
        Settings.serviceModePref.set("proxy");
        assertNull(activity.getConsent().service);
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getConsent().service);

        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // A second of looper time followed by computeScroll brings the drawer's slide to its end
        // before the check.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        activity.binding.drawerLayout.computeScroll();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.binding.drawerLayout.isDrawerOpen(activity.navigationView));
        // Once the drawer is open, D-pad right is consumed: onKeyDown returns true.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
    }
}

/*
 * Drives MainActivity under Robolectric to check the app-open ad held by AdController. Setup loads
 * an ad, stopping and restarting the activity shows it as a dialog, and dismissing the dialog
 * clears the showing flag and loads the next ad. showAppOpenAd must then do nothing while AdState
 * records a recent action, or while showDelay is Long.MAX_VALUE. Posted work runs only when the
 * test idles the main looper.
 */
package net.evraren.atom.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;


import java.util.concurrent.TimeUnit;

import net.evraren.atom.SagerNet;
import net.evraren.atom.Start;
import net.evraren.atom.ui.MainActivity;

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
import unnamed.AdState;
import unnamed.Settings;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    private final SagerNet app = (SagerNet) RuntimeEnvironment.getApplication();
    private final AdController controller = AdController.holder.getInstance();

    /**
     * Terms are marked accepted and showDelay is zeroed, so the first return to the app can show
     * an ad. The test later raises showDelay, so it is reset before every test.
     */
    @Before
    public void startApp() {
        Start.startApp();
        Settings.tosAcceptedTime.set(1L);
        controller.showDelay = 0;
    }

    /**
     * Runs the main-looper tasks that fall due within millis, moving the Robolectric clock forward
     * by that amount.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void appOpenAdShowsOnReturnAndLoadsTheNextWhenClosed() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        assertNotNull(controller.appOpenAd);
        // Stopping the activity for a second and starting it again is the return to the app that
        // triggers the show.
        first.pause().stop();
        idle(1000);
        first.start();
        idle(0);
        assertTrue(controller.isShowingAd);
        assertTrue(controller.lastShowTime > 0);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Setting up a second MainActivity while the ad is up must leave app.currentActivity at
        // the first one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(first.get(), app.currentActivity);
        ad.dismiss();
        idle(0);
        assertFalse(controller.isShowingAd);
        assertNotNull(controller.appOpenAd);

        // A lastActionTime of now blocks the show, even with the delay at zero.
        AdState.holder.getInstance().lastActionTime = System.currentTimeMillis();
        app.showAppOpenAd();
        assertFalse(controller.isShowingAd);
        // With the action time cleared, a showDelay of Long.MAX_VALUE still blocks the show, so
        // each condition is checked on its own.
        AdState.holder.getInstance().lastActionTime = 0;
        controller.showDelay = Long.MAX_VALUE;
        app.showAppOpenAd();
        assertFalse(controller.isShowingAd);
    }
}

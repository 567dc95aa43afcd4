/*
 * Robolectric tests of banner ads on the main screen. They cover loading on the home and settings
 * fragments, and the vpn button's visibility when ad init signalled its end early. They also cover
 * retry timing after failed loads and refresh on resume. Before each test the app is started with
 * the terms already accepted, so the screen opens straight to home.
 */
package net.evraren.atom.ads;

import static org.junit.Assert.assertEquals;

import android.view.View;


import java.util.concurrent.TimeUnit;

import net.evraren.atom.Start;
import net.evraren.atom.ui.MainActivity;
import net.evraren.flying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AdConfig;
import unnamed.AdPosition;
import unnamed.AdUtil;
import unnamed.HomeFragment;
import unnamed.Settings;
import unnamed.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void startApp() {
        Start.startApp();
        Settings.tosAcceptedTime.set(1L);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given milliseconds and runs what became due; 0
        // runs only what is due now.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void bannersLoadOnHomeAndSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        BannerAdView home = ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder)).banner;
        assertEquals(AdPosition.BANNER_MAIN, home.adPosition);
        assertEquals(3, home.adState);
        View placeholder = home.adView.getChildAt(0);
        // The placeholder is 250 dp tall in pixels: for example, 250 at density 1.0 and 500 at
        // 2.0, truncated by the int cast.
        assertEquals((int) (250 * activity.getResources().getDisplayMetrics().density), placeholder.getLayoutParams().height);
        activity.displayFragmentWithId(R.id.nav_settings);
        idle(0);
        BannerAdView settings = ((SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder)).banner;
        assertEquals(AdPosition.BANNER_SETTINGS, settings.adPosition);
        assertEquals(3, settings.adState);
    }

    @Test
    public void buttonShowsOnHomeWhenAdsInitEndedFirst() {
        // As after a failed init: "DMB" is published before the screen waits for it.
        AdUtil.initStarted = true;
        AdConfig.initFinished = false;
        AdUtil.fire("DMB");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        // Restores the flag so that later tests start with init finished.
        AdConfig.initFinished = true;
        assertEquals(View.VISIBLE, activity.binding.vpnButton.getVisibility());
    }

    @Test
    public void failedLoadsRetryUntilTheLimitAndResumeRefreshes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        BannerAdView banner = ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder)).banner;
        // The state and the retry count are set by hand before loadAd, so the count starts from
        // zero.
        banner.adView.setAdUnitId("");
        banner.adState = 2;
        banner.retryCount = 0;
        banner.loadAd();
        // The retry counts reach 1 by 1999 ms, 2 at 2000 ms and 3 at 6000 ms after loadAd; after
        // the third, the banner is at adState 4.
        idle(1999);
        assertEquals(1, banner.retryCount);
        idle(1);
        assertEquals(2, banner.retryCount);
        idle(4000);
        assertEquals(3, banner.retryCount);
        assertEquals(4, banner.adState);
        banner.adView.setAdUnitId("banner-main");
        // With the unit id restored, resume brings the banner back to adState 3.
        banner.resume();
        idle(0);
        assertEquals(3, banner.adState);

        BannerAdView unknown = new BannerAdView(activity, null);
        unknown.adPosition = AdPosition.BANNER_NODE_LIST;
        // With the ad config marked uninitialized, refreshing a BANNER_NODE_LIST banner ends in
        // adState 4.
        AdConfig.initialized = false;
        unknown.refresh();
        idle(0);
        assertEquals(4, unknown.adState);
    }
}

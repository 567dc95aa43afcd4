/*
 * A delayed runnable that shows the interstitial held in the activity's slot 1.
 */
package actions;

import fullscreen.FullscreenAd;

import net.evraren.flying.MainActivity;

/** After a response, the loaded interstitial (slot 1) is shown once if the screen is in front. */
public final class MainDelayedTask implements Runnable {
    private final MainActivity activity;

    public MainDelayedTask(MainActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FullscreenAd ad = MainActivity.getInterstitialAd(activity, 1);
        // While the activity is paused the ad stays in its slot, untouched, for a later run.
        if (ad != null && !activity.isPaused) {
            // The slot is cleared before show, so a later run can never show the same ad twice.
            MainActivity.setInterstitialAd(activity, 1, null);
            ad.show(activity);
        }
    }
}

/*
 * show reports the ad as shown and as an impression straight away, and nothing here ever calls
 * onAdFailedToShowFullScreenContent.
 */
package fullscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import ads.AdsRequest;
import ads.LoadError;

/** Stand-in for the ad SDK's interstitial: a plain dialog labelled "Ad" (an empty unit id fails to load); a tap is a click. */
public final class FullscreenAd {
    public FullscreenContentCallback contentCallback;

    public static void load(Context context, String adUnitId, AdsRequest request, FullscreenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadError());
            } else {
                callback.onAdLoaded(new FullscreenAd());
            }
        });
    }

    public void setContentCallback(FullscreenContentCallback callback) {
        this.contentCallback = callback;
    }

    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setOnClickListener(v -> contentCallback.onAdClicked());
        dialog.setContentView(label);
        dialog.setOnDismissListener(d -> contentCallback.onAdDismissedFullScreenContent());
        dialog.show();
        contentCallback.onAdShowedFullScreenContent();
        contentCallback.onAdImpression();
    }
}

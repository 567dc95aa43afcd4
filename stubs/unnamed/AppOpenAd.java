package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's app-open ad: a load with a non-empty unit id succeeds on the main
 * looper, an empty one fails; show() opens a plain full-screen dialog labelled "Ad".
 */
public final class AppOpenAd {
    public final Content content = new Content();
    public final String adUnitId;

    public interface Callback {
        void onAdDismissedFullScreenContent();
    }

    public interface LoadCallback {
        void onAdLoaded(AppOpenAd ad);

        void onAdFailedToLoad(String error);
    }

    public static final class Content {
        public Callback callback;
    }

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad("empty ad unit id");
            } else {
                callback.onAdLoaded(new AppOpenAd(adUnitId));
            }
        });
    }

    public void show(Activity activity) {
        Dialog dialog = showPlaceholder(activity);
        dialog.setOnDismissListener(d -> {
            if (content.callback != null) {
                content.callback.onAdDismissedFullScreenContent();
            }
        });
    }

    /** A plain full-screen dialog labelled "Ad", the stand-ins' full-screen ad. */
    public static Dialog showPlaceholder(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        dialog.setContentView(label);
        dialog.show();
        return dialog;
    }
}

package ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/** Stand-in for the ad SDK's banner view: a grey placeholder, labelled "Ad" once loaded (an empty unit id fails); a tap is a click. */
public class BaseBannerView extends TextView {
    public String adUnitId;
    public AdsListener listener;
    public boolean paused;
    public boolean destroyed;

    public BaseBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> listener.onAdClicked());
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdsListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdsRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(new LoadError());
            } else {
                setText("Ad");
                listener.onAdLoaded();
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}

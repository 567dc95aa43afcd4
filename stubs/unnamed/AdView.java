package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner view: a load with a non-empty unit id succeeds on the main
 * looper and shows a plain labelled placeholder at the ad size; an empty unit id fails.
 */
public final class AdView extends AdViewHandle {
    private AdSize adSize = AdSize.DEFAULT;
    private String adUnitId = "";
    private Listener listener;

    /** Stand-in for the ad SDK's listener base. */
    public abstract static class Listener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(String error) {
        }
    }

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void load(AdRequest request) {
        post(() -> {
            if (adUnitId.isEmpty()) {
                listener.onAdFailedToLoad("empty ad unit id");
                return;
            }
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("Ad");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
            int height = (int) (adSize.heightDp * getResources().getDisplayMetrics().density);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.CENTER));
            listener.onAdLoaded();
        });
    }

    @Override
    public void resume() {
    }
}

/*
 * Frame that holds one banner ad for the position in adPosition, loaded with the unit id in
 * adUnitId. refresh starts a load when AdConfig is initialized and a unit id is set; before
 * initialisation it asks AdUtil for the position's unit id. loadAd builds the inner AdView once
 * and sends a request, and resume resumes that view and retries after a failure. adState gates
 * these calls: 2 or 3 blocks a new refresh, and 4 marks a failure that resume retries.
 */
package net.evraren.atom.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import unnamed.ActionFactory;
import unnamed.AdConfig;
import unnamed.AdListener;
import unnamed.AdPosition;
import unnamed.AdRequest;
import unnamed.AdRequestBuilder;
import unnamed.AdSize;
import unnamed.AdUtil;
import unnamed.AdView;
import unnamed.AdViewHandle;
import unnamed.Settings;
import unnamed.Util;

public final class BannerAdView extends FrameLayout {
    public static final int defaultAdType;
    public AdView adView;
    public AdPosition adPosition;
    public final int maxRetries;
    public int retryCount;
    public final long retryDelayMs;
    public int adState;
    public String adUnitId;

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxRetries = Settings.adSettings().bannerRetryLimit;
        this.retryDelayMs = 2000L;
        this.adState = 1;
        this.adUnitId = "";
        // The height is 2 × 128.5 = 257 dp converted to pixels and truncated; at density 2.0 that
        // is 514 px, with 6 dp top and 1 dp bottom padding.
        setLayoutParams(new FrameLayout.LayoutParams(-1, (int) ((2.0f * 128.5f) * getResources().getDisplayMetrics().density)));
        float density = getResources().getDisplayMetrics().density;
        int top = (int) (6.0f * density);
        int bottom = (int) (1.0f * density);
        setPadding(0, top, 0, bottom);
    }

    public final void refresh() {
        boolean isUnderConsideration = AdConfig.initialized;
        if (isUnderConsideration) {
            int i = this.adState;
            // A load that is in progress, or state 3, is not restarted.
            if (i == 2 || i == 3) {
                return;
            }
            if (this.adUnitId.length() == 0) {
                this.adState = 4;
                return;
            }
            this.adState = 2;
            // Each fresh refresh resets the count, giving the load maxRetries attempts again.
            this.retryCount = 0;
            loadAd();
            return;
        }

        AdPosition adPosition2 = this.adPosition;
        String positionName = adPosition2.name();
        // adPosition must be set here, since its name selects the unit id requested.
        AdUtil.requestAdUnit(String.valueOf(positionName), new ActionFactory(this, 2));
    }

    public final void loadAd() {
        // With a retry limit of 0, the first load already fails and sets state 4.
        if (this.retryCount >= this.maxRetries) {
            this.adState = 4;
            return;
        }
        try {
            Bundle bundle = new Bundle();
            // The inner view is built only once, and later calls just send a new request. Main and
            // settings positions get height 250, the node list 100, and any other position the
            // default size.
            if (this.adView == null) {
                Context context = getContext();
                AdView bannerView = new AdView(context);
                AdSize adSize = AdSize.DEFAULT;
                AdPosition position = this.adPosition;
                if (position == AdPosition.BANNER_MAIN) {
                    adSize = AdSize.forHeight(250);
                } else if (position == AdPosition.BANNER_NODE_LIST) {
                    adSize = AdSize.forHeight(100);
                } else if (position == AdPosition.BANNER_SETTINGS) {
                    adSize = AdSize.forHeight(250);
                }
                bannerView.setAdSize(adSize);
                bannerView.setAdUnitId(this.adUnitId);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                params.gravity = Gravity.CENTER;
                bannerView.setLayoutParams(params);
                bannerView.setAdListener(new AdListener(0, this, bannerView));
                this.adView = bannerView;
                addView(bannerView);
            }
            AdRequestBuilder builder = new AdRequestBuilder(2);
            builder.setExtras(bundle);
            AdRequest adRequest = new AdRequest(builder);
            AdViewHandle adViewHandle = this.adView;
            if (adViewHandle != null) {
                adViewHandle.load(adRequest);
            }
        } catch (Exception e) {
           // Any exception while building or loading marks the failure, so resume can retry.
           this.adState = 4;
           Util.describe(e);
        }
    }

    public final void resume() {
        AdViewHandle adViewHandle = this.adView;
        if (adViewHandle != null) {
            adViewHandle.resume();
        }

        if (this.adState == 4) {
            this.refresh();
        }
    }

    static {
        defaultAdType = 0;
    }
}

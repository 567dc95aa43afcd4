/*
 * setAdSize here only sets a minimum height.
 */
package ads;

import android.content.Context;

/** Stand-in for the ad SDK's banner. */
public class BannerView extends BaseBannerView {
    public BannerView(Context context) {
        super(context);
    }

    public void setAdSize(BannerSize size) {
        setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }
}

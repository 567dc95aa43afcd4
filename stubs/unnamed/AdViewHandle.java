package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the ad SDK's base ad view. */
public abstract class AdViewHandle extends FrameLayout {
    protected AdViewHandle(Context context) {
        super(context);
    }

    public abstract void load(AdRequest request);

    public abstract void resume();
}

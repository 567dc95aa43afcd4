package adsclient;

import android.content.Context;

/** Stand-in for the ad SDK's off-main-thread init task. */
public class BackgroundInitTask implements Runnable {
    private final AdsInitializer initializer;
    private final Context context;

    public BackgroundInitTask(AdsInitializer initializer, Context context, int kind) {
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public void run() {
        initializer.initializeNow(context);
    }
}

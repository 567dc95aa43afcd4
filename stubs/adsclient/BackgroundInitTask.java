package adsclient;

import android.content.Context;

/** Stand-in for the ad SDK's off-main-thread init task; never run, as the stand-in flags read false. */
public class BackgroundInitTask implements Runnable {
    public BackgroundInitTask(AdsInitializer initializer, Context context, int kind) {
    }

    @Override
    public void run() {
    }
}

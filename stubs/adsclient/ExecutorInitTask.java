package adsclient;

import android.content.Context;

/** Stand-in for the ad SDK's executor init task. */
public class ExecutorInitTask extends BackgroundInitTask {
    public ExecutorInitTask(AdsInitializer initializer, Context context, int kind) {
        super(initializer, context, kind);
    }
}

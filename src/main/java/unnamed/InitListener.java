/*
 * Completion listener for ads initialization. It records that init finished, logs the elapsed time
 * since a start timestamp, then runs an InitCallback.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Marks ads init finished, logs how long it took and runs the callback. */
public final class InitListener implements OnInitializationCompleteListener {
    private final long startMillis;
    private final InitCallback callback;

    public InitListener(long startMillis) {
        // Without an explicit callback, an InitCallback with index 0 is used.
        this(startMillis, new InitCallback(0));
    }

    public InitListener(long startMillis, InitCallback callback) {
        this.startMillis = startMillis;
        this.callback = callback;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        // The flag is set before the callback runs, so whatever the "DMB" event wakes already sees
        // initialization as finished.
        AdConfig.initFinished = true;
        // For example, a start of 1000 ms and a current time of 1250 ms logs "init finished in 250
        // ms".
        Log.i("Ads", "init finished in " + (System.currentTimeMillis() - startMillis) + " ms");
        callback.invoke();
    }
}

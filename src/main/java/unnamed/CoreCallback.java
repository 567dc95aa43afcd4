/*
 * Forwards every log line from the native core to Android's log at info level under the tag
 * "libcore", with no filtering.
 */
package unnamed;

import android.util.Log;

import libcore.CoreListener;

/** Receives the native core's log lines. */
public final class CoreCallback implements CoreListener {
    @Override
    public void onLog(String message) {
        Log.i("libcore", message);
    }
}

package core;

import android.util.Log;

/** Beats once a minute while the process lives. */
public final class HeartbeatTask implements Runnable {
    public static volatile long lastBeat;

    @Override
    public void run() {
        try {
            while (true) {
                lastBeat = System.currentTimeMillis();
                Log.d("Heartbeat", "alive");
                Thread.sleep(60000L);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}

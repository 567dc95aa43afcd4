/*
 * Loops forever, stamping lastBeat with the wall-clock time each minute until its thread is
 * interrupted. The field is volatile, so other threads see the latest stamp.
 */
package core;

public final class HeartbeatTask implements Runnable {
    public static volatile long lastBeat;

    @Override
    public void run() {
        try {
            while (true) {
                lastBeat = System.currentTimeMillis();
                Thread.sleep(60000L);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}

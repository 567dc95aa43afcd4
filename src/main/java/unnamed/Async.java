/*
 * Runs tasks on a cached pool that reuses idle threads and creates new ones on demand. The threads
 * are daemons named "async", so pending work never keeps the process's JVM alive.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Fire-and-forget work on a background thread. */
public final class Async {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "async");
        thread.setDaemon(true);
        return thread;
    });

    private Async() {
    }

    public static void run(Runnable task) {
        EXECUTOR.execute(task);
    }
}

/*
 * Puts a logging step in front of the uncaught-exception handler that was the default when this
 * class was first loaded. It logs the thread name and stack trace, then passes the exception on to
 * that earlier handler.
 */
package unnamed;

import android.util.Log;

/** Logs an uncaught exception, then hands it to the handler that was installed before. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The earlier handler is captured when the class initializes, so INSTANCE wraps whatever
     * default existed at that moment. Nothing here installs INSTANCE as the default.
     */
    public static final Thread.UncaughtExceptionHandler INSTANCE = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception in " + thread.getName(), throwable);
        // With no earlier handler, logging is the only thing done with the exception.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}

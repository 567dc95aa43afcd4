/*
 * One process-wide cached thread pool for background work and a Handler on the main looper. Both
 * are created on the first use of Holder.INSTANCE, because a nested class initializes only when it
 * is first accessed.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppExecutors {
    public final Executor background = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final class Holder {
        public static final AppExecutors INSTANCE = new AppExecutors();
    }
}

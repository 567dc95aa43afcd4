/*
 * Lets Java code launch a Runnable as a coroutine in a given scope and get back its Job.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/** Launches a task as a coroutine in a scope (kotlinx's launch with its default arguments). */
public final class Launcher {
    private Launcher() {
    }

    public static Job launch(CoroutineScope scope, Object context, Runnable task, int defaults) {
        // The context and defaults arguments are ignored. The coroutine always gets an empty added
        // context and default start, so it runs on the scope's own dispatcher and is scheduled at
        // once.
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> {
            task.run();
            return Unit.INSTANCE;
        });
    }
}

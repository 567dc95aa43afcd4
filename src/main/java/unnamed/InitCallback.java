/*
 * A Kotlin no-argument callback that fires the "DMB" event through AdUtil and returns Unit. The
 * constructor's index is not stored.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs once ads init has finished or failed: what waits for "DMB" goes on. */
public final class InitCallback implements Function0<Unit> {
    public InitCallback(int index) {
    }

    @Override
    public Unit invoke() {
        AdUtil.fire("DMB");
        return Unit.INSTANCE;
    }
}

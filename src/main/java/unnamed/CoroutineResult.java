package unnamed;

import kotlin.Unit;

public final class CoroutineResult {
    public static final Unit UNIT = Unit.INSTANCE;

    private CoroutineResult() {
    }
}

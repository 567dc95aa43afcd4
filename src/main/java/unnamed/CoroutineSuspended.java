package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CoroutineSuspended {
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private CoroutineSuspended() {
    }
}

package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;

public final class Dispatchers {
    public static final CoroutineDispatcher BACKGROUND = kotlinx.coroutines.Dispatchers.getIO();
    public static final CoroutineDispatcher background = BACKGROUND;

    private Dispatchers() {
    }
}

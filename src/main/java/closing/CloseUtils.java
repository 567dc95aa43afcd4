package closing;

import httpio.BufferedInput;

import kotlin.io.CloseableKt;

public final class CloseUtils {
    public static void closeFinally(BufferedInput input, Throwable cause) {
        CloseableKt.closeFinally(input.source, cause);
    }
}

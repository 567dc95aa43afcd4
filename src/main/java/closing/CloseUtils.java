package closing;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/** Kotlin's closeFinally under the name the main screen uses. */
public final class CloseUtils {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}

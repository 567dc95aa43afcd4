package go;

import android.content.Context;

/** Stand-in for the Go mobile bindings' context holder of the native core. */
public final class Seq {
    public static Context context;

    private Seq() {
    }

    public static void setContext(Context context) {
        Seq.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}

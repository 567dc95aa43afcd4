package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class SystemServices {
    private SystemServices() {
    }

    public static <T> T get(Context context, Class<T> type) {
        return ContextCompat.getSystemService(context, type);
    }
}

/*
 * A string store over the private "secure_store" SharedPreferences file. get returns an empty
 * string for a missing key.
 */
package core;

import android.content.Context;

/** Keys: "1" terms accepted, "3" the cached node list, "4" the last node, "5" the usage record; "meta" (JSON) "2": when "3" was saved. */
public final class SecureStore {
    public static String get(Context context, String key) {
        return context.getSharedPreferences("secure_store", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        // commit writes synchronously, so each value is on disk when put returns, and the calling
        // thread blocks until then.
        context.getSharedPreferences("secure_store", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String readMeta(Context context) {
        return get(context, "meta");
    }

    public static void writeMeta(Context context, String meta) {
        put(context, "meta", meta);
    }
}

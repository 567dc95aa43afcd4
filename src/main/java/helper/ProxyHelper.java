/*
 * Reads and writes settings through the preferences content provider and stops the proxy service.
 * Every value is stored as a string; booleans become "true" or "false" and are parsed back.
 */
package helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import net.evraren.flying.ProxyService;

public final class ProxyHelper {
    public static final Uri PREFERENCES = Uri.parse("content://net.evraren.flying/preferences");

    public static String getString(ContentResolver resolver, Uri uri, String key, String defaultValue) {
        // The key is passed as the selection, which PreferencesProvider uses as the settings key.
        // A null cursor or an empty cursor returns the default.
        try (Cursor cursor = resolver.query(uri, null, key, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
        }
    }

    public static boolean getBoolean(ContentResolver resolver, Uri uri, String key, boolean defaultValue) {
        // Example: with no row, a default of true reads back true. A stored "TRUE" also reads
        // true, since parsing ignores case, and any other text reads false.
        return Boolean.parseBoolean(getString(resolver, uri, key, String.valueOf(defaultValue)));
    }

    public static void putString(ContentResolver resolver, Uri uri, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        // Values are written through insert because the provider stores values only there; its
        // update changes nothing.
        resolver.insert(uri, values);
    }

    public static void putBoolean(ContentResolver resolver, Uri uri, String key, boolean value) {
        putString(resolver, uri, key, String.valueOf(value));
    }

    public static void stopProxy(Context context) {
        // Stopping is sent as a start intent carrying ACTION_STOP, which the service itself must
        // act on.
        context.startService(new Intent(context, ProxyService.class).setAction(ProxyService.ACTION_STOP));
    }
}

/*
 * Serves the same "preferences" SharedPreferences that AppUtils.preferences opens, so values
 * ProxyHelper writes through this provider are read directly by AppUtils, and the other way round.
 * A query returns a one-column cursor with zero or one row; update and delete change nothing and
 * report 0 rows.
 */
package net.evraren.flying;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import core.AppUtils;

/** The settings as a provider: a query's selection names a key, an insert stores its values. */
public class PreferencesProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Nothing is set up here; the preferences open on demand in each call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
        // The selection is the key. A missing key gives null, which leaves the cursor empty, so
        // ProxyHelper.getString falls back to its default.
        String value = AppUtils.preferences(getContext()).getString(selection, null);
        if (value != null) {
            cursor.addRow(new Object[] {value});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        for (String key : values.keySet()) {
            // Each key is committed on its own, so a multi-key insert is written one key at a
            // time, and each commit blocks until it is written.
            AppUtils.preferences(getContext()).edit().putString(key, values.getAsString(key)).commit();
        }
        // The same uri is returned because stored values have no row ids.
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

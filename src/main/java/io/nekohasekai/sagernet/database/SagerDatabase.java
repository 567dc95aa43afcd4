/*
 * SQLite store of proxy profiles holding name, country and traffic totals. A static ProxyDao built
 * on the one helper does all access. The database opens lazily on first use, and the table is
 * created then.
 */
package io.nekohasekai.sagernet.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.evraren.atom.SagerNet;

/** The profiles, in SQLite. */
public final class SagerDatabase extends SQLiteOpenHelper {
    /**
     * Built when the class loads, from SagerNet.instance, so that instance must exist before
     * proxyDao is first used.
     */
    public static final ProxyDao proxyDao = new ProxyDao(new SagerDatabase(SagerNet.instance));

    private SagerDatabase(Context context) {
        // onUpgrade has no steps, so raising this version keeps the existing table as it is.
        super(context, "profiles.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops ids being reused after deletes, so a stored id never refers to a
        // later profile. tx and rx start at 0, so the additions in addTraffic never meet NULL.
        db.execSQL("CREATE TABLE proxy_entities (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " country TEXT NOT NULL DEFAULT '', tx INTEGER NOT NULL DEFAULT 0, rx INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** One profile. */
    public static final class ProxyEntity {
        public long id;
        public String name;
        public String country;
        public long tx;
        public long rx;
    }

    public static final class ProxyDao {
        private final SagerDatabase database;

        ProxyDao(SagerDatabase database) {
            this.database = database;
        }

        public ProxyEntity getById(long id) {
            try (Cursor cursor = database.getReadableDatabase().rawQuery(
                    "SELECT id, name, country, tx, rx FROM proxy_entities WHERE id = ?", new String[] { String.valueOf(id) })) {
                // No matching row returns null, which ProfileManager.postUpdate checks.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                ProxyEntity profile = new ProxyEntity();
                // Column indexes follow the order of the SELECT list.
                profile.id = cursor.getLong(0);
                profile.name = cursor.getString(1);
                profile.country = cursor.getString(2);
                profile.tx = cursor.getLong(3);
                profile.rx = cursor.getLong(4);
                return profile;
            }
        }

        /** The first profile's id, or 0 when there is none. */
        public long firstId() {
            try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT id FROM proxy_entities ORDER BY id LIMIT 1", null)) {
                // 0 can mean "none" because AUTOINCREMENT ids start at 1.
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            }
        }

        public void addTraffic(long id, long tx, long rx) {
            // The addition happens inside one SQL statement, so SQLite does the read and write
            // together. An unknown id updates no rows and raises no error.
            database.getWritableDatabase().execSQL("UPDATE proxy_entities SET tx = tx + ?, rx = rx + ? WHERE id = ?",
                    new Object[] { tx, rx, id });
        }
    }
}

/*
 * Central settings store. Each Pref is a key with a default, read from and written to one private
 * SharedPreferences file, and every write is announced on connectionBus by key. The VPN service
 * instance and the VPN state, by contrast, live only in memory and are lost when the process ends.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import net.evraren.atom.SagerNet;
import net.evraren.atom.bg.VpnService;

/** The app's settings, kept in SharedPreferences, and the in-memory service state. */
public final class Settings {
    public static final Pref logLevel = new Pref("logLevel", 0);
    public static final Pref appTheme = new Pref("appTheme", 0);
    public static final Pref debug = new Pref("debugLevel", 0);
    public static final Pref ntpServer = new Pref("ntpServer", "time.android.com");
    public static final Pref serviceModePref = new Pref("serviceMode", "vpn");
    public static final Pref profileName = new Pref("profileName", "Default");
    /**
     * Time values default to 0L, a Long, so that set stores them as longs.
     */
    public static final Pref tosAcceptedTime = new Pref("tosAcceptedTime", 0L);
    public static final Pref lastConnectTime = new Pref("lastConnectTime", 0L);
    public static final Pref bypassMode = new Pref("bypassMode", false);
    public static final Pref proxyApps = new Pref("proxyApps", false);
    public static final Pref individual = new Pref("individual", false);
    public static final Pref selectedProxy = new Pref("selectedProxy", 0L);
    public static final Pref currentProfile = new Pref("currentProfile", 0L);
    public static final Pref consentTime = new Pref("consentTime", 0L);
    public static final Pref bannerRetryLimit = new Pref("bannerRetryLimit", 3);
    /**
     * Every Pref.set dispatches its key here after writing.
     */
    public static final ConnectionBus connectionBus = new ConnectionBus();
    /** The running VPN service of this process, or null. */
    public static VpnService vpnService;
    /**
     * Held only in memory and never written to preferences. HomeFragment reads it for the status
     * text.
     */
    public static VpnState vpnState = VpnState.Idle;

    private Settings() {
    }

    public static int debugLevel() {
        // A Number cast, because a stored value may come back as an Integer or a Long depending on
        // how it was written.
        return ((Number) debug.get()).intValue();
    }

    public static String serviceMode() {
        return (String) serviceModePref.get();
    }

    public static AdSettings adSettings() {
        // A new AdSettings is built on each call, so it reflects the limit as stored at that
        // moment.
        return new AdSettings(((Number) bannerRetryLimit.get()).intValue());
    }

    /** The ad limits. */
    public static final class AdSettings {
        public final int bannerRetryLimit;

        AdSettings(int bannerRetryLimit) {
            this.bannerRetryLimit = bannerRetryLimit;
        }
    }

    public static long getLastConnectTime() {
        return ((Number) lastConnectTime.get()).longValue();
    }

    /**
     * The platform caches preference objects by name, so calling this on every access returns the
     * same file-backed instance.
     */
    static SharedPreferences store() {
        return SagerNet.instance.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** One stored value; its default decides the stored type. */
    public static final class Pref {
        public final String key;
        public final Object defaultValue;

        public Pref(String key, Object defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public Object get() {
            // Reads whatever type was stored under the key. A missing key yields the default, but
            // a stored value of another type comes back as that type.
            Object value = store().getAll().get(key);
            return value != null ? value : defaultValue;
        }

        public Object getValue() {
            return get();
        }

        public void set(Object value) {
            SharedPreferences.Editor editor = store().edit();
            // The value's runtime type picks the storage type. For example, set(3) stores an int
            // and set(3L) stores a long, while anything else, such as "vpn", is stored as its
            // string form.
            if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else editor.putString(key, String.valueOf(value));
            // apply updates the in-memory map at once and writes the file in the background, so a
            // get right after sees the new value.
            editor.apply();
            // Dispatch comes after apply, so listeners reading the key get the new value.
            connectionBus.dispatch(key);
        }
    }
}

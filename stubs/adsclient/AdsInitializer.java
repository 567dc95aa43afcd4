/*
 * ensureSettingsManager and setAdapterCreator have empty bodies, and initializeNow just posts the
 * listener stored by addInitListener to the main looper.
 */
package adsclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import adsinternal.AdapterCreator;

/** Stand-in for the ad SDK's initializer: initialization completes on the main looper. */
public final class AdsInitializer {
    private static final AdsInitializer INSTANCE = new AdsInitializer();
    public final Object stateLock = new Object();
    public final Object settingsLock = new Object();
    public boolean initializing;
    public boolean initialized;
    public final SettingsManager settingsManager = new SettingsManager();

    public static AdsInitializer getInstance() {
        return INSTANCE;
    }

    public void ensureSettingsManager(Context context) throws RemoteException {
    }

    public void initializeNow(Context context) {
        new Handler(Looper.getMainLooper()).post(settingsManager.listener);
    }

    public static final class SettingsManager {
        private Runnable listener;

        public void addInitListener(InitStatusListener listener) throws RemoteException {
            this.listener = listener;
        }

        public void setAdapterCreator(AdapterCreator creator) throws RemoteException {
        }
    }
}

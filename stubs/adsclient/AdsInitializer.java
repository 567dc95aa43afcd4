package adsclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import adsinternal.AdapterCreator;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ad SDK's initializer: initialization completes on the main looper and tells the listeners. */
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
        new Handler(Looper.getMainLooper()).post(() -> settingsManager.listeners.forEach(Runnable::run));
    }

    public static final class SettingsManager {
        final List<Runnable> listeners = new ArrayList<>();

        public void addInitListener(InitStatusListener listener) throws RemoteException {
            listeners.add(listener);
        }

        public void setAdapterCreator(AdapterCreator creator) throws RemoteException {
        }
    }
}

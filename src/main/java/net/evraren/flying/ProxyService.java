/*
 * Runs the device VPN and reports on it to bound screens. onStartCommand reads the saved config,
 * builds a tun interface that takes all IPv4 traffic and leaves out the exempt apps, then hands
 * the tun to TunnelCore, with or without the rules file. Screens bind with any action other than
 * SERVICE_INTERFACE to get the TrojanService binder, register callbacks and ask for HEAD-request
 * tests. Every state change and test result goes through report, which stores the last state so
 * that a callback registered later hears it at once. A stop action, or no tun after the config
 * step, ends in onRevoke, which tears everything down and stops the service.
 */
package net.evraren.flying;

import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import config.Globals;
import core.HttpClients;
import executor.AppExecutors;
import helper.ProxyHelper;
import okhttp3.Request;
import service.TrojanService;
import service.TrojanServiceCallback;
import storage.TrojanConfigFile;

/** The older main screen's VPN; bound screens hear its state (1 connected, 3 stopped) and test results. */
public class ProxyService extends android.net.VpnService {
    public static final String ACTION_STOP = "net.evraren.flying.STOP";
    /**
     * RemoteCallbackList drops callbacks whose process has died and supports the begin/finish
     * broadcast loop in report.
     */
    private final RemoteCallbackList<TrojanServiceCallback> callbacks = new RemoteCallbackList<>();
    /**
     * Stays -1 until the first report; any other value is replayed to each newly registered
     * callback.
     */
    private int state = -1;
    /**
     * Null before establish and after onRevoke; a later start reuses a non-null tun when the
     * config step builds none.
     */
    private ParcelFileDescriptor tun;

    private final TrojanService.Stub binder = new TrojanService.Stub() {
        @Override
        public void registerCallback(TrojanServiceCallback callback) throws RemoteException {
            // Replaying the stored state means a screen that binds after the tunnel came up still
            // learns it is connected (1) or stopped (3).
            callbacks.register(callback);
            if (state != -1) {
                callback.onStateChanged(state);
            }
        }

        @Override
        public void unregisterCallback(TrojanServiceCallback callback) {
            callbacks.unregister(callback);
        }

        @Override
        public void testConnection(String url) {
            // The blocking request runs on the background executor, not the binder thread; the
            // measured time covers the whole call, failures included.
            AppExecutors.Holder.INSTANCE.background.execute(() -> {
                long start = System.currentTimeMillis();
                String error = null;
                try {
                    // Only reaching the server matters: the response is closed unread, so any HTTP
                    // status counts as success.
                    HttpClients.CLIENT.newCall(new Request.Builder().url(url).head().build()).execute().close();
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null", so error is
                    // non-null whenever the call threw, and report reads error == null as success.
                    error = String.valueOf(e.getMessage());
                }
                // Passing the current state leaves it unchanged; the non-null url makes report
                // send onTestResult instead of onStateChanged.
                report(state, url, System.currentTimeMillis() - start, error);
            });
        }

        @Override
        public void showDevelopInfoInLogcat() {
            Log.i("ProxyService", "state " + state + ", config " + TunnelCore.configPath + ", rules " + TunnelCore.clashConfigPath);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with SERVICE_INTERFACE and must get VpnService's own binder; the app's
        // screens bind with another action and get the callback binder.
        return SERVICE_INTERFACE.equals(intent.getAction()) ? super.onBind(intent) : binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // read returns null for a missing or unparsable file, which the check below treats like an
        // invalid config.
        TrojanConfig config = TrojanConfigFile.read(Globals.getTrojanConfigPath());
        boolean stop = ACTION_STOP.equals(intent.getAction());
        if (!stop && config != null && config.isValidRunningConfig()) {
            Builder builder = new Builder().addAddress("172.19.0.1", 30).addRoute("0.0.0.0", 0);
            // exempt_apps is a comma-separated package list such as "a.b,c.d,"; Java's split drops
            // the trailing empty piece and gives ["a.b", "c.d"]. A package that is not installed
            // makes addDisallowedApplication throw, and skipping it keeps the rest.
            for (String app : ProxyHelper.getString(getContentResolver(), ProxyHelper.PREFERENCES, "exempt_apps", "").split(",")) {
                try {
                    builder.addDisallowedApplication(app);
                } catch (Exception e) {
                    // not installed
                }
            }
            // establish returns null when the app holds no VPN permission, so tun becomes null and
            // the branch below stops the service.
            tun = builder.establish();
        }
        if (!stop && tun != null) {
            // Rules default to on; when they are off, TunnelCore gets null for the rules path.
            boolean rules = ProxyHelper.getBoolean(getContentResolver(), ProxyHelper.PREFERENCES, "enable_clash", true);
            TunnelCore.start(tun, Globals.getTrojanConfigPath(), rules ? Globals.getClashConfigPath() : null);
            // State 1 is connected; the null url makes this a state broadcast.
            report(1, null, 0, null);
        } else {
            // A stop action and a failed start share this one teardown, so both end with a state 3
            // report.
            onRevoke();
        }
        // The system does not restart the service after killing it; each start needs a new intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        TunnelCore.stop();
        try {
            // tun is null on a stop without a start; the catch covers that NullPointerException as
            // well as a close failure.
            tun.close();
        } catch (Exception e) {
            // not open
        }
        tun = null;
        // Every teardown reports stopped (3), even when nothing was running.
        report(3, null, 0, null);
        stopSelf();
    }

    /**
     * Both the test thread and the main thread call this, and RemoteCallbackList allows only one
     * broadcast at a time, so the method is synchronized.
     */
    private synchronized void report(int newState, String url, long delay, String error) {
        state = newState;
        // beginBroadcast returns the number of live callbacks in its snapshot; the loop walks that
        // snapshot from the last index down to 0.
        for (int i = callbacks.beginBroadcast() - 1; i >= 0; i--) {
            try {
                if (url == null) {
                    callbacks.getBroadcastItem(i).onStateChanged(newState);
                } else {
                    callbacks.getBroadcastItem(i).onTestResult(url, error == null, delay, error);
                }
            } catch (RemoteException e) {
                // that screen is gone
            }
        }
        // Must follow every beginBroadcast, even one with zero callbacks, or the next
        // beginBroadcast throws.
        callbacks.finishBroadcast();
    }
}

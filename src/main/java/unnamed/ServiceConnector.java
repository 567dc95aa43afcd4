/*
 * Keeps a screen bound to the VPN service over AIDL. The screen calls connect, which binds. When
 * the service arrives it registers a callback stub, reports the screen's listen state if one was
 * set, and hands the service to the screen's Callback. Reports from the service come in on binder
 * threads and are reposted to the main thread. disconnect undoes the binding, the death link and
 * the registration. If the service process dies, binderDied clears the state and asks the screen
 * to bind again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import net.evraren.atom.bg.VpnService;

/**
 * Binds a screen to the VPN service, tells it the screen's visibility (state: 2 started, 3
 * stopped) and hands the service's reports to the screen's callback on the main thread.
 */
public class ServiceConnector implements ServiceConnection, IBinder.DeathRecipient {
    /**
     * 0 means no visibility has been reported. setListenState only changes the field; the value
     * reaches the service on the next onServiceConnected.
     */
    public int state;
    public IVpnService service;
    /**
     * These methods run on binder threads, so each one posts to the main-thread handler rather
     * than touching the screen directly.
     */
    public final IVpnServiceCallback.Stub serviceCallback = new IVpnServiceCallback.Stub() {
        @Override
        public void stateChanged(int newState, String message) {
            // The int is taken as a VpnState ordinal, so both processes must agree on the enum's
            // order, or values() throws for an out-of-range index.
            handler.post(() -> callback.cbStateChanged(VpnState.values()[newState], message));
        }

        @Override
        public void selectorUpdated(long id) {
            handler.post(() -> callback.cbSelectorUpdate(id));
        }

        @Override
        public void trafficUpdated(long id, long tx, long rx) {
            handler.post(() -> callback.cbTrafficUpdate(new TrafficData(id, tx, rx)));
        }
    };
    /**
     * Bound to the main looper, which makes every Callback method run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private IBinder binder;
    private boolean bound;

    public interface Callback {
        void onServiceConnected(IVpnService service);

        void cbStateChanged(VpnState state, String message);

        void onServiceDisconnected();

        default void cbSelectorUpdate(long id) {
        }

        default void cbTrafficUpdate(TrafficData stats) {
        }

        /** The service's process died: bind again. */
        default void registerConsent() {
        }

        default void onResumeCallback() {
        }

        default void onStopCallback() {
        }
    }

    public int getListenState() {
        return state;
    }

    public void setListenState(int listenState) {
        state = listenState;
    }

    public void connect(Context context, Callback callback) {
        // While bound, a second connect is ignored entirely, and the earlier callback stays in
        // place.
        if (bound) {
            return;
        }
        this.callback = callback;
        Intent intent = new Intent(context, VpnService.class).setAction("net.evraren.atom.SERVICE");
        // If binding fails, bindService returns false, bound stays false, and no connection
        // callback will arrive.
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void disconnect(Context context) {
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        // binder is non-null only after a successful onServiceConnected. The death link is removed
        // before the callback is unregistered, so a later death does not trigger binderDied.
        if (binder != null) {
            binder.unlinkToDeath(this, 0);
            try {
                service.unregisterCallback(serviceCallback);
            } catch (RemoteException e) {
                // The service is gone, and its callbacks with it.
            }
        }
        binder = null;
        service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.binder = binder;
        service = IVpnService.Stub.asInterface(binder);
        try {
            binder.linkToDeath(this, 0);
            service.registerCallback(serviceCallback);
            // A state of 0 is not sent, so the service hears about visibility only once a screen
            // has set one.
            if (state != 0) {
                service.notifyState(serviceCallback, state);
            }
        } catch (RemoteException e) {
            binderDied();
            return;
        }
        callback.onServiceConnected(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called by the system when the connection drops, and by binderDied. The references are
        // cleared before the screen is told, so it sees no service.
        service = null;
        binder = null;
        if (callback != null) {
            callback.onServiceDisconnected();
        }
    }

    @Override
    public void binderDied() {
        // The death notice arrives on a binder thread. Posting keeps the cleanup and the re-bind
        // request on the main thread, in that order.
        handler.post(() -> {
            onServiceDisconnected(null);
            callback.registerConsent();
        });
    }
}

/*
 * Holds the VPN service's shared state and the binder through which screens in other processes
 * read it and hear of changes. changeState writes the volatile state first and then pushes its
 * ordinal and message to every registered callback, so a screen that calls getState afterwards
 * sees the same value. Processes start and stop the native core by the service's profile name, and
 * stopReceiver turns a stop broadcast into stopRunner.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import libcore.Libcore;
import net.evraren.atom.bg.VpnService;

/** The VPN service's state, its core processes and the binder its screens talk to. */
public final class VpnData {
    public final VpnService service;
    public final Processes processes = new Processes();
    public final Binder binder = new Binder();
    /**
     * Volatile so that binder threads calling getState see the latest value that changeState
     * wrote.
     */
    public volatile VpnState state = VpnState.Idle;
    /** While the runner runs: a screen in any process stops it ("restart" starts it again). */
    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as false and only stops.
            service.stopRunner(null, intent.getBooleanExtra("restart", false));
        }
    };

    public VpnData(VpnService service) {
        this.service = service;
    }

    /** Sets the state and reports it, with an error message or null, to every registered screen. */
    public void changeState(VpnState newState, String message) {
        state = newState;
        binder.broadcast(newState, message);
    }

    /** The proxy core's processes for the running profile. */
    public final class Processes {
        public void start() {
            Libcore.startCore(service.getProfileName());
        }

        public void close() {
            Libcore.stopCore();
        }
    }

    public final class Binder extends IVpnService.Stub {
        private final RemoteCallbackList<IVpnServiceCallback> callbacks = new RemoteCallbackList<>();

        @Override
        public int getState() {
            return state.ordinal();
        }

        @Override
        public void registerCallback(IVpnServiceCallback callback) {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(IVpnServiceCallback callback) {
            callbacks.unregister(callback);
        }

        @Override
        public void notifyState(IVpnServiceCallback callback, int screenState) {
        }

        /**
         * Synchronized because RemoteCallbackList allows one broadcast at a time; a second
         * beginBroadcast during another would throw.
         */
        synchronized void broadcast(VpnState newState, String message) {
            int count = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    try {
                        // A failing screen is caught here on its own, so the rest of the list
                        // still hears the change.
                        callbacks.getBroadcastItem(i).stateChanged(newState.ordinal(), message);
                    } catch (RemoteException e) {
                        // The screen's process is gone; the list drops it.
                    }
                }
            } finally {
                // This sits in finally so the broadcast is always closed; otherwise the next
                // beginBroadcast would fail.
                callbacks.finishBroadcast();
            }
        }

        public void close() {
            // kill unregisters every callback and makes later registrations fail.
            callbacks.kill();
        }
    }
}

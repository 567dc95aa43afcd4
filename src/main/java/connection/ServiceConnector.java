/*
 * Binds to ProxyService and talks to it over the TrojanService binder interface. bind stores the
 * client callback and binds. On connect, the binder is wrapped, a callback stub is registered with
 * the service, and the client is told. The stub forwards state changes and test results to the
 * main thread. Both unbind and a lost connection unregister the stub, clear the service and notify
 * the client once.
 */
package connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import executor.AppExecutors;

import net.evraren.flying.ProxyService;

import service.TrojanService;
import service.TrojanServiceCallback;

public class ServiceConnector implements ServiceConnection {
    private Callback callback;
    private TrojanService service;
    private final TrojanServiceCallback.Stub serviceCallback = new TrojanServiceCallback.Stub() {
        @Override
        public void onStateChanged(int state) {
            // Binder calls arrive on binder threads, so the call is posted to the main handler
            // before it reaches the client.
            AppExecutors.Holder.INSTANCE.mainHandler.post(() -> callback.onStateChanged(state));
        }

        @Override
        public void onTestResult(String url, boolean connected, long delay, String error) {
            AppExecutors.Holder.INSTANCE.mainHandler.post(() -> callback.onTestResult(url, connected, delay, error));
        }
    };

    public ServiceConnector(boolean listenForDeath) {
    }

    public interface Callback {
        void onServiceConnected(TrojanService service);

        void onServiceDisconnected();

        void onStateChanged(int state);

        void onTestResult(String url, boolean connected, long delay, String error);
    }

    public void bind(Context context, Callback callback) {
        // Set before binding because onServiceConnected and the stub both read it.
        this.callback = callback;
        context.bindService(new Intent(context, ProxyService.class), this, Context.BIND_AUTO_CREATE);
    }

    public void unbind(Context context) {
        // Android does not call onServiceDisconnected on a deliberate unbind, so it is called here
        // to unregister the stub and notify the client.
        onServiceDisconnected(null);
        context.unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // asInterface returns the local object within the same process and a proxy across
        // processes.
        service = TrojanService.Stub.asInterface(binder);
        try {
            service.registerCallback(serviceCallback);
        } catch (RemoteException e) {
            // onServiceDisconnected follows
        }
        // The client is told even when registration failed, so it still receives the service
        // reference.
        callback.onServiceConnected(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The null check makes this run at most once per connection, so a second call after unbind
        // or a lost connection does nothing.
        if (service != null) {
            try {
                service.unregisterCallback(serviceCallback);
            } catch (RemoteException e) {
                // gone
            }
            service = null;
            callback.onServiceDisconnected();
        }
    }
}

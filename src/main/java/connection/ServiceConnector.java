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

/** Binds a screen to the proxy service; the service's reports reach the screen on the main thread. */
public class ServiceConnector implements ServiceConnection, IBinder.DeathRecipient {
    private final boolean listenForDeath;
    private Callback callback;
    private TrojanService service;
    private final TrojanServiceCallback.Stub serviceCallback = new TrojanServiceCallback.Stub() {
        @Override
        public void onStateChanged(int state) {
            AppExecutors.Holder.INSTANCE.mainHandler.post(() -> callback.onStateChanged(state));
        }

        @Override
        public void onTestResult(String url, boolean connected, long delay, String error) {
            AppExecutors.Holder.INSTANCE.mainHandler.post(() -> callback.onTestResult(url, connected, delay, error));
        }
    };

    /** With listenForDeath, a dead service process counts as a disconnect. */
    public ServiceConnector(boolean listenForDeath) {
        this.listenForDeath = listenForDeath;
    }

    public interface Callback {
        void onServiceConnected(TrojanService service);

        void onServiceDisconnected();

        /** 1 connected, 3 stopped. */
        void onStateChanged(int state);

        void onTestResult(String url, boolean connected, long delay, String error);
    }

    public void bind(Context context, Callback callback) {
        this.callback = callback;
        context.bindService(new Intent(context, ProxyService.class), this, Context.BIND_AUTO_CREATE);
    }

    public void unbind(Context context) {
        onServiceDisconnected(null);
        context.unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = TrojanService.Stub.asInterface(binder);
        try {
            if (listenForDeath) {
                binder.linkToDeath(this, 0);
            }
            service.registerCallback(serviceCallback);
        } catch (RemoteException e) {
            // it died already: binderDied follows
        }
        callback.onServiceConnected(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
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

    @Override
    public void binderDied() {
        AppExecutors.Holder.INSTANCE.mainHandler.post(() -> onServiceDisconnected(null));
    }
}

/*
 * Holds the VPN service's start and stop sequences as static helpers that take the service through
 * its VpnHost interface. The start path reports Connecting, creates the foreground notification,
 * takes a wake lock, starts processes, brings up the tun interface, registers the stop receiver,
 * then reports Connected. The stop path reverses this and reports Stopping, then Stopped. The
 * running flag ties the two together: it tells stopRunner whether the receiver was registered.
 */
package unnamed;

import android.app.Service;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.net.InetAddress;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import libcore.Libcore;
import net.evraren.atom.bg.VpnService;

/** The VPN service's runner: start, stop and the state reported on the way. */
public final class ServiceHelper {
    private ServiceHelper() {
    }

    public static void handleStartCommand(VpnHost host) {
        // The host must be the VpnService itself, since later steps use its receiver, fields and
        // Builder.
        VpnService service = (VpnService) host;
        // Connecting is reported before anything is started, so observers see the attempt even if
        // a later step throws.
        host.getData().changeState(VpnState.Connecting, null);
        host.setProfileName((String) Settings.profileName.get());
        // The notification is built with the profile name just stored, so the name is set first.
        host.createNotification(host.getProfileName());
        host.acquireWakeLock();
        host.startProcesses(null);
        host.startNativeProcesses();
        host.doOnStartup(null);
        IntentFilter stop = new IntentFilter("net.evraren.atom.STOP");
        // The flag form of registerReceiver exists from API 33 on. RECEIVER_NOT_EXPORTED limits
        // the stop broadcast to this app.
        if (Build.VERSION.SDK_INT >= 33) {
            service.registerReceiver(service.data.stopReceiver, stop, Context.RECEIVER_NOT_EXPORTED);
        } else {
            service.registerReceiver(service.data.stopReceiver, stop);
        }
        // running is set only once the receiver is registered, so stopRunner unregisters only a
        // receiver that was registered.
        service.running = true;
        host.getData().changeState(VpnState.Connected, null);
    }

    public static void startNativeProcesses(VpnHost host) {
        Libcore.startTun(host.getProfileName());
    }

    /** Establishes the tun interface; the service keeps its descriptor. */
    public static Object doOnStartup(VpnHost host, Continuation continuation) {
        VpnService service = (VpnService) host;
        try {
            service.tunFd = service.new Builder()
                    .setSession(host.getProfileName())
                    .setMtu(1500)
                    .addAddress(InetAddress.getByName("172.19.0.1"), 30)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                    .establish();
        } catch (Exception e) {
            // Any failure, including an unresolvable address or a builder error, is rethrown
            // unchecked, which ends the start sequence before Connected is reported.
            throw new IllegalStateException(e);
        }
        return Unit.INSTANCE;
    }

    /** Whether the runner is up. */
    public static boolean dispatchKeyEvent(VpnHost host) {
        return ((VpnService) host).running;
    }

    public static void closeConnections(VpnHost host) {
        host.getData().processes.close();
    }

    /**
     * The defaults argument is ignored. This always stops without a restart and without a message.
     */
    public static void stopRunnerWithDefaults(VpnHost host, int defaults) {
        stopRunner(host, false, null);
    }

    public static void stopRunner(VpnHost host, boolean restart, String message) {
        VpnService service = (VpnService) host;
        host.getData().changeState(VpnState.Stopping, null);
        host.closeConnections();
        host.releaseWakeLock();
        // Unregistering a receiver that was never registered throws, so the call is guarded by the
        // running flag.
        if (service.running) {
            service.unregisterReceiver(service.data.stopReceiver);
        }
        service.running = false;
        // STOP_FOREGROUND_REMOVE also removes the notification created during the start.
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
        host.getData().changeState(VpnState.Stopped, message);
        // With restart, the service starts itself again; otherwise it stops itself. Either way,
        // Stopped has already been reported with the given message.
        if (restart) {
            host.startSelf();
        } else {
            service.stopSelf();
        }
    }
}

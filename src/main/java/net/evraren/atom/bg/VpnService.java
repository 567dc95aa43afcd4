/*
 * Android VPN service that hands almost all work to ServiceHelper and VpnController through the
 * VpnHost interface. It keeps only the tun descriptor, the wake lock, the profile name and the
 * per-service data. onStartCommand starts the runner only in vpn mode with permission granted;
 * otherwise it asks for permission and stops. startProcesses publishes the instance in
 * Settings.vpnService and onDestroy clears it, while the binder in data serves the app's own bind
 * action.
 */
package net.evraren.atom.bg;

import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;

import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import net.evraren.atom.SagerNet;
import net.evraren.atom.ui.VpnRequestActivity;

import unnamed.Notification;
import unnamed.ServiceHelper;
import unnamed.Settings;
import unnamed.VpnCallback;
import unnamed.VpnController;
import unnamed.VpnData;
import unnamed.VpnHost;
import unnamed.VpnTask;

public final class VpnService extends android.net.VpnService implements VpnHost {
    /**
     * Closed and cleared by closeConnections before the helper tears down the rest.
     */
    public ParcelFileDescriptor tunFd;
    public final VpnData data;
    /**
     * Held from acquireWakeLock until releaseWakeLock, and null when not held.
     */
    public PowerManager.WakeLock wakeLock;
    public String profileName;
    public boolean running;
    public static final int serviceId = 0;

    public VpnService() {
        this.data = new VpnData(this);
    }

    @Override
    public final void startProcesses(Continuation continuation) {
        // Published before the processes start, so other code can reach the running service;
        // onDestroy clears it.
        Settings.vpnService = this;
        getData().processes.start();
    }

    @Override
    public final void startNativeProcesses() {
        ServiceHelper.startNativeProcesses(this);
    }

    @Override
    public final Object startGoAnalytics(Continuation continuation) {
        VpnCallback callback = new VpnCallback(this);
        VpnTask task = new VpnTask(this, callback);
        Object result = VpnController.INSTANCE.run(task, continuation);
        // Follows the Kotlin suspend convention: COROUTINE_SUSPENDED is passed through so the
        // caller suspends, and any other result reports completion as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    @Override
    public final boolean dispatchKeyEvent() {
        return ServiceHelper.dispatchKeyEvent(this);
    }

    @Override
    public final Object doOnStartup(Continuation continuation) {
        return ServiceHelper.doOnStartup(this, continuation);
    }

    @Override
    public final void startSelf() {
        // As a foreground-service start, it requires the service to call startForeground soon
        // after, or the platform stops it.
        startForegroundService(new Intent(this, VpnService.class));
    }

    @Override
    public final void closeConnections() {
        // Any failure, checked or not, propagates unchanged; the throw in front of sneakyThrow
        // only tells the compiler that this path ends.
        try {
            ParcelFileDescriptor pfd = tunFd;
            if (pfd != null) {
                pfd.close();
            }
            tunFd = null;
            ServiceHelper.closeConnections(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final PowerManager.WakeLock getWakeLock() {
        return this.wakeLock;
    }

    @Override
    public final String getProfileName() {
        return this.profileName;
    }

    @Override
    public final void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        String action = intent.getAction();
        // The system binds with "android.net.VpnService", the action from the platform.
        // "net.evraren.atom.SERVICE" gets the app binder, and any other action gets null.
        if (action != null && action.equals("android.net.VpnService")) {
            return super.onBind(intent);
        } else {
            if (Objects.equals(intent.getAction(), "net.evraren.atom.SERVICE")) {
                return getData().binder;
            } else {
                return null;
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Cleared before super.onDestroy, so the service is no longer published while it shuts
        // down.
        Settings.vpnService = null;
        super.onDestroy();
        this.data.binder.close();
    }

    @Override
    public final void onRevoke() {
        // The platform calls this when the VPN is revoked, for example by the user or by another
        // VPN app taking over; the runner is then stopped the same way as a refused start.
        ServiceHelper.stopRunnerWithDefaults(this, 3);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (Settings.serviceMode().equals("vpn")) {
            // prepare returns null once the user has granted VPN permission to this app.
            if (prepare(this) == null) {
                ServiceHelper.handleStartCommand(this);
                // START_NOT_STICKY: the system does not restart the service after a kill.
                return START_NOT_STICKY;
            }
            // VPN permission has not been granted yet; ask for it from an activity.
            startActivity(new Intent(this, VpnRequestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        // Reached when the mode is not vpn or permission is missing; the runner is stopped in both
        // cases.
        ServiceHelper.stopRunnerWithDefaults(this, 3);
        return START_NOT_STICKY;
    }

    @Override
    public final void acquireWakeLock() {
        // PARTIAL_WAKE_LOCK keeps the CPU on while the screen may turn off.
        PowerManager.WakeLock wl = ((PowerManager) SagerNet.wakeLockBridge.getValue()).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sagernet:vpn");
        // Acquired without a timeout, so it stays held until releaseWakeLock.
        wl.acquire();
        wakeLock = wl;
    }

    @Override
    public final void stopRunner(String message, boolean restart) {
        ServiceHelper.stopRunner(this, restart, message);
    }

    @Override
    public final Notification createNotification(String name) {
        return new Notification(this, name, "service-vpn", false);
    }

    @Override
    public final void releaseWakeLock() {
        // Releasing a lock that is not held throws, so isHeld is checked first; the field is
        // cleared either way.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    @Override
    public final VpnData getData() {
        return data;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so any Throwable leaves as it is, and the method
        // never returns normally.
        throw (T) thrown;
    }
}

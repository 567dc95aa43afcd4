/*
 * The contract between the service runner and the VPN service. Methods taking a Continuation are
 * the steps a Kotlin caller awaits. The rest manage the wake lock, the notification, the profile
 * name, the shared VpnData, and stopRunner, which takes a message and a restart flag.
 */
package unnamed;

import android.os.PowerManager;

import kotlin.coroutines.Continuation;

/** What the service runner needs of the VPN service. */
public interface VpnHost {
    void startProcesses(Continuation continuation);

    void startNativeProcesses();

    Object startGoAnalytics(Continuation continuation);

    boolean dispatchKeyEvent();

    Object doOnStartup(Continuation continuation);

    void startSelf();

    void closeConnections();

    PowerManager.WakeLock getWakeLock();

    String getProfileName();

    void setProfileName(String profileName);

    void acquireWakeLock();

    void stopRunner(String message, boolean restart);

    Notification createNotification(String name);

    void releaseWakeLock();

    VpnData getData();
}

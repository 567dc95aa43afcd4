/*
 * Static helpers around the app singleton: reapplying the resource configuration, logging
 * throwables under one tag, and starting or stopping the VPN service. Starting sends an explicit
 * service intent with no action. Stopping and reloading both send the same package-scoped
 * broadcast, which differs only in its restart extra.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import net.evraren.atom.SagerNet;
import net.evraren.atom.bg.VpnService;

public final class Util {
    private Util() {
    }

    /** Reapplies the app's configuration (locale, font scale) to the application resources. */
    public static void updateConfiguration() {
        SagerNet app = SagerNet.instance;
        // A copy of the live configuration is passed, so updateConfiguration gets its own object
        // rather than the one it is about to replace.
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        app.getResources().updateConfiguration(configuration, app.getResources().getDisplayMetrics());
    }

    public static String describe(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static void logException(Exception exception) {
        report(exception);
    }

    public static void report(Throwable throwable) {
        Log.w("SagerNet", throwable);
    }

    /** Restarts a running VPN, so changed settings apply. */
    public static void reloadService() {
        stopRunner(true);
    }

    public static void startService() {
        SagerNet.instance.startService(new Intent(SagerNet.instance, VpnService.class));
    }

    public static void stopService() {
        stopRunner(false);
    }

    /** Tells the running VPN service, in whichever process, to stop its runner. */
    private static void stopRunner(boolean restart) {
        SagerNet app = SagerNet.instance;
        // setPackage keeps the broadcast inside this app; VpnData's stopReceiver reads the
        // "restart" extra, with false as the default.
        app.sendBroadcast(new Intent("net.evraren.atom.STOP").setPackage(app.getPackageName()).putExtra("restart", restart));
    }
}

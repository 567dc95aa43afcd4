package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import androidx.core.content.ContextCompat;

import net.evraren.atom.SagerNet;
import net.evraren.atom.bg.VpnService;

public final class Util {
    private Util() {
    }

    /** Reapplies the app's configuration (locale, font scale) to the application resources. */
    public static void updateConfiguration() {
        SagerNet app = SagerNet.instance;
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
        VpnService service = Settings.vpnService;
        if (service != null) {
            service.stopRunner(null, true);
        }
    }

    public static void startService() {
        ContextCompat.startForegroundService(SagerNet.instance, new Intent(SagerNet.instance, VpnService.class));
    }

    /** Stops the running service's runner, or the service itself when it runs elsewhere. */
    public static void stopService() {
        VpnService service = Settings.vpnService;
        if (service != null) {
            service.stopRunner(null, false);
        } else {
            SagerNet.instance.stopService(new Intent(SagerNet.instance, VpnService.class));
        }
    }
}

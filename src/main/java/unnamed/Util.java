package unnamed;

import android.content.res.Configuration;
import android.util.Log;

import net.evraren.atom.SagerNet;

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
}

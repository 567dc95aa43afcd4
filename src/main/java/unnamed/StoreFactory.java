/*
 * Supplies the application's lazily created shared values, choosing by index: the config
 * directory, the asset manager, the log directory or the power service.
 */
package unnamed;

import android.content.Context;

import java.io.File;

import kotlin.jvm.functions.Function0;
import net.evraren.atom.SagerNet;

/** Initializers of the application's shared lazy values. */
public final class StoreFactory implements Function0<Object> {
    private final int index;

    public StoreFactory(int index) {
        this.index = index;
    }

    @Override
    public Object invoke() {
        SagerNet app = SagerNet.instance;
        // 0 is a config folder under the files directory and 2 a log folder under the cache
        // directory. 1 gives the assets, and every other index gives the power service.
        switch (index) {
            case 0:
                return new File(app.getFilesDir(), "config");
            case 1:
                return app.getAssets();
            case 2:
                return new File(app.getCacheDir(), "log");
            default:
                return app.getSystemService(Context.POWER_SERVICE);
        }
    }
}

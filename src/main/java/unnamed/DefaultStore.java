/*
 * Lazily yields the app's data directory. At or above minSdk it asks the platform for it directly;
 * below that it takes the parent of the files directory.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import net.evraren.atom.SagerNet;

/** Initializer of the data directory; API 24 and up has Context.getDataDir. */
public final class DefaultStore implements Function0<Object> {
    private final int minSdk;

    public DefaultStore(int minSdk) {
        this.minSdk = minSdk;
    }

    @Override
    public Object invoke() {
        // For example, with minSdk 24 on an API 23 device the second branch runs and returns the
        // files directory's parent.
        return android.os.Build.VERSION.SDK_INT >= minSdk ? SagerNet.instance.getDataDir() : SagerNet.instance.getFilesDir().getParentFile();
    }
}

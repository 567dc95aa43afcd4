/*
 * Start-up task that creates the configuration and log directories if missing; its constructor
 * arguments are not stored.
 */
package unnamed;

import java.io.File;

import net.evraren.atom.SagerNet;

/** Start-up work of every process: the configuration and log directories exist. */
public final class StartupTask implements Runnable {
    public StartupTask(Object continuation, int defaults) {
    }

    @Override
    public void run() {
        ((File) SagerNet.configDir.getValue()).mkdirs();
        ((File) SagerNet.logDir.getValue()).mkdirs();
    }
}

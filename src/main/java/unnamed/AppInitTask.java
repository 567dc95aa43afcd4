/*
 * Starts TrueTimeClock with the application and the ntpServer setting; the setting is cast to
 * String, so it must hold text.
 */
package unnamed;

import net.evraren.atom.SagerNet;

/** Main-process initialisation: the SNTP clock, from the server the settings name. */
public final class AppInitTask implements Runnable {
    private final SagerNet app;

    public AppInitTask(SagerNet app, Object continuation) {
        this.app = app;
    }

    @Override
    public void run() {
        TrueTimeClock.init(app, (String) Settings.ntpServer.get());
    }
}

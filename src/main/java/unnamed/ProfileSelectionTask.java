/*
 * Picks a default profile at start-up: when no proxy is selected, it stores the first profile's id
 * as both the selected and the current profile.
 */
package unnamed;

import io.nekohasekai.sagernet.database.SagerDatabase;

/** With no profile selected, selects the first one. */
public final class ProfileSelectionTask implements Runnable {
    public ProfileSelectionTask(Object continuation) {
    }

    @Override
    public void run() {
        // Any id of zero or below counts as "nothing selected". The stored value may be an Integer
        // or a Long, hence the Number cast.
        if (((Number) Settings.selectedProxy.get()).longValue() <= 0) {
            long id = SagerDatabase.proxyDao.firstId();
            // An id of zero or less from the DAO means there are no profiles, and then nothing is
            // written.
            if (id > 0) {
                Settings.selectedProxy.set(id);
                // Each set writes preferences and dispatches a change on the connection bus, so
                // listeners hear about both keys.
                Settings.currentProfile.set(id);
            }
        }
    }
}

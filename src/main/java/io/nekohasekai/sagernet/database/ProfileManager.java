/*
 * Applies traffic reports to the profiles table and tells the current listener about them.
 */
package io.nekohasekai.sagernet.database;

import unnamed.ProfileEventListener;

/** Changes to profiles, told to the profile listener. */
public final class ProfileManager {
    private ProfileManager() {
    }

    public static void postUpdate(long id) {
        SagerDatabase.ProxyEntity profile = SagerDatabase.proxyDao.getById(id);
        // Read once into a local, so a change to the static slot between the check and the call
        // cannot leave it null.
        ProfileEventListener listener = ProfileEvents.listener;
        // A missing profile or no listener means no event is sent.
        if (profile != null && listener != null) {
            listener.onUpdated(profile);
        }
    }

    public static void update(TrafficUpdate update) {
        // The traffic is added first, so the profile read in postUpdate already includes this
        // report.
        SagerDatabase.proxyDao.addTraffic(update.stats.id, update.stats.tx, update.stats.rx);
        postUpdate(update.stats.id);
    }
}

/*
 * A single static slot holding the profile listener that ProfileManager notifies. The private
 * constructor prevents instances.
 */
package io.nekohasekai.sagernet.database;

import unnamed.ProfileEventListener;

/** The listener of profile changes, or null. */
public final class ProfileEvents {
    public static ProfileEventListener listener;

    private ProfileEvents() {
    }
}

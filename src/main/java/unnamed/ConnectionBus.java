/*
 * Keeps preference listeners in a list guarded by its own monitor. dispatch copies the list under
 * the lock and calls each listener outside it, so a listener may register another without
 * deadlock; the new one first hears the next change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Tells its listeners of each changed setting; the list is its own lock. */
public final class ConnectionBus {
    public final List<PreferenceChangeListener> callbacks = new ArrayList<>();

    public List<PreferenceChangeListener> getListeners() {
        return callbacks;
    }

    public void registerChangeListener(PreferenceChangeListener listener) {
        synchronized (callbacks) {
            callbacks.add(listener);
        }
    }

    public void dispatch(String key) {
        List<PreferenceChangeListener> listeners;
        synchronized (callbacks) {
            listeners = new ArrayList<>(callbacks);
        }
        for (PreferenceChangeListener listener : listeners) {
            listener.onPreferenceChanged(key);
        }
    }
}

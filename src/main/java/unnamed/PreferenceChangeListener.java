/*
 * Receives the key of each changed setting. Only the key is passed, not the new value.
 */
package unnamed;

/** Told the key of each changed setting. */
public interface PreferenceChangeListener {
    void onPreferenceChanged(String key);
}

/*
 * Keeps the saved profiles as one JSON array of TrojanConfig in the file at path, read and written
 * whole through TrojanConfigFile.
 */
package profile;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.evraren.flying.TrojanConfig;

import storage.TrojanConfigFile;

/** Profiles as a JSON list in one file; the other arguments are unused. */
public class JsonProfileStore extends ProfileStore {
    private final String path;

    public JsonProfileStore(String path, boolean flag, String text, long number) {
        this.path = path;
    }

    public List<TrojanConfig> loadProfiles() {
        // The anonymous TypeToken keeps the ArrayList<TrojanConfig> element type at run time, so
        // Gson builds TrojanConfig objects rather than maps.
        List<TrojanConfig> profiles = TrojanConfigFile.read(path, new TypeToken<ArrayList<TrojanConfig>>() { }.getType());
        // A missing or unreadable file gives an empty list, never null.
        return profiles == null ? new ArrayList<>() : profiles;
    }

    public void saveProfiles(List<TrojanConfig> profiles) {
        // Overwrites the whole file with the given list.
        TrojanConfigFile.write(profiles, path);
    }
}

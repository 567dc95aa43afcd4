package profile;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import net.evraren.flying.TrojanConfig;

/** Profiles as a JSON list in one file; the other arguments are not used by this store. */
public class JsonProfileStore extends ProfileStore {
    private final File file;

    public JsonProfileStore(String path, boolean flag, String text, long number) {
        this.file = new File(path);
    }

    /** A list that may be edited. */
    @Override
    public List<TrojanConfig> loadProfiles() {
        try {
            return new Gson().fromJson(FilesKt.readText(file, Charsets.UTF_8), new TypeToken<ArrayList<TrojanConfig>>() { }.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    public void saveProfiles(List<TrojanConfig> profiles) {
        FilesKt.writeText(file, new Gson().toJson(profiles), Charsets.UTF_8);
    }
}

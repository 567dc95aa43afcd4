package storage;

import com.google.gson.Gson;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import net.evraren.flying.TrojanConfig;

/** A connection config as a JSON file. */
public final class TrojanConfigFile {
    public static void write(TrojanConfig config, String path) {
        FilesKt.writeText(new File(path), new Gson().toJson(config), Charsets.UTF_8);
    }

    /** Null when the file is missing or unreadable. */
    public static TrojanConfig read(String path) {
        try {
            return new Gson().fromJson(FilesKt.readText(new File(path), Charsets.UTF_8), TrojanConfig.class);
        } catch (Exception e) {
            return null;
        }
    }
}

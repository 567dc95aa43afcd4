/*
 * Reads and writes objects as UTF-8 JSON files with a default Gson. The read methods return null
 * on any failure, such as a missing file or bad JSON, so callers check for null instead of
 * catching.
 */
package storage;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import net.evraren.flying.TrojanConfig;

public final class TrojanConfigFile {
    public static void write(Object value, String path) {
        // Replaces the file's contents whole; write failures propagate to the caller.
        FilesKt.writeText(new File(path), new Gson().toJson(value), Charsets.UTF_8);
    }

    public static TrojanConfig read(String path) {
        return read(path, TrojanConfig.class);
    }

    public static <T> T read(String path, Type type) {
        try {
            // Gson also returns null for an empty file.
            return new Gson().fromJson(FilesKt.readText(new File(path), Charsets.UTF_8), type);
        } catch (Exception e) {
            return null;
        }
    }
}

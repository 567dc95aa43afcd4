package json;

import com.google.gson.Gson;

/** Gson under the name the main screen uses. */
public final class JsonConverter {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}

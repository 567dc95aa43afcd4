package json;

import com.google.gson.Gson;

public final class JsonConverter {
    public <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}

package core;

import com.google.gson.Gson;

/** The node kept in the instance state while connected. */
public class SavedNode {
    public String countryCode;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

package core;

import com.google.gson.Gson;

/** The ad clicks of a day, and the node API's version. */
public class UsageRecord {
    public String day = "";
    public int count;
    public int version;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

/*
 * A day and a count, printed by toString as Gson JSON. day starts as an empty string rather than
 * null.
 */
package core;

import com.google.gson.Gson;

public class UsageRecord {
    public String day = "";
    public int count;
    public int version;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

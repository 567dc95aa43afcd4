/*
 * Holds a country code and prints it as Gson JSON: JP gives {"countryCode":"JP"}, and null gives
 * {}.
 */
package core;

import com.google.gson.Gson;

public class SavedNode {
    public String countryCode;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

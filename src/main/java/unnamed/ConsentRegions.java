/*
 * An immutable set of two-letter region codes. Set.of rejects duplicates and nulls when the class
 * loads, and contains(null) throws NullPointerException.
 */
package unnamed;

import java.util.Set;

/** Countries (EEA, the UK and Switzerland) whose users are asked for ads consent. */
public final class ConsentRegions {
    public static final Set<String> codes = Set.of("AT", "BE", "BG", "CH", "CY", "CZ", "DE", "DK", "EE", "ES", "FI",
            "FR", "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT",
            "RO", "SE", "SI", "SK");

    private ConsentRegions() {
    }
}

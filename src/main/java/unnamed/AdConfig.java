/*
 * Maps placement names to ad unit ids in a static table filled once at class load. unitId returns
 * an empty string for an unknown placement, which ActionFactory turns into banner state 4.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Ad configuration: the unit id of each placement and the init flags. */
public final class AdConfig {
    public static final Map<String, String> UNITS = new HashMap<>();
    /**
     * Set to true by AdUtil.requestAdUnit.
     */
    public static boolean initialized;
    public static boolean initFinished;

    static {
        UNITS.put("APP_OPEN", "app-open");
        UNITS.put("BANNER_MAIN", "banner-main");
        UNITS.put("BANNER_SETTINGS", "banner-settings");
    }

    private AdConfig() {
    }

    public static String unitId(String placement) {
        String id = UNITS.get(placement);
        return id != null ? id : "";
    }
}

/*
 * Maps the stored appTheme number to a style and to AppCompat's night-mode setting.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegate;

import net.evraren.flying.R;

public final class ThemeHelper {
    /**
     * The only appTheme value with its own style and forced night mode; every other number, 0
     * included, gets the default theme.
     */
    public static final int BLACK = 1;

    private ThemeHelper() {
    }

    public static int themeFor(int appTheme) {
        // For example, themeFor(1) returns the black style, while themeFor(0) or themeFor(2)
        // return the default style.
        return appTheme == BLACK ? R.style.Theme_SagerNet_Black : R.style.Theme_SagerNet;
    }

    /** The black theme is a night theme; every other follows the system. */
    public static void apply() {
        int appTheme = ((Number) Settings.appTheme.get()).intValue();
        AppCompatDelegate.setDefaultNightMode(appTheme == BLACK ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}

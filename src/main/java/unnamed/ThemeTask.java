/*
 * Reads the theme setting and maps it through ThemeHelper.themeFor. The resulting style is not
 * kept, and the constructor's argument is not stored.
 */
package unnamed;

/** Loads the theme setting off the main thread, so the first screen reads it from memory. */
public final class ThemeTask implements Runnable {
    public ThemeTask(Object continuation) {
    }

    @Override
    public void run() {
        ThemeHelper.themeFor(((Number) Settings.appTheme.get()).intValue());
    }
}

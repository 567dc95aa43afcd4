/*
 * A static slot that other code sets; readers must handle null when no screen is in front.
 */
package unnamed;

/** The callbacks of the screen in front, or null. */
public final class AppCallbacks {
    public static ActivityCallbacks current;

    private AppCallbacks() {
    }
}

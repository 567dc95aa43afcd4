/*
 * Screens that show snackbars implement createSnackbar, and snackbar is a default that simply
 * delegates to it.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;

/** A screen that shows snackbars. */
public interface SnackbarHost {
    Snackbar createSnackbar(CharSequence text);

    default Snackbar snackbar(CharSequence text) {
        return createSnackbar(text);
    }
}

/*
 * Action button listener for a snackbar: it runs the wrapped action, then dismisses the snackbar.
 */
package unnamed;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** A snackbar's action button: runs the action, then closes the snackbar. */
public final class SnackbarAction implements View.OnClickListener {
    private final Snackbar snackbar;
    private final View.OnClickListener action;

    public SnackbarAction(Snackbar snackbar, View.OnClickListener action) {
        this.snackbar = snackbar;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // The action runs first. If it throws, dismiss is not reached and the snackbar stays.
        action.onClick(view);
        snackbar.dismiss();
    }
}

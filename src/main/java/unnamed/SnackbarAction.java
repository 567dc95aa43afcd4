package unnamed;

import android.view.View;

/** A snackbar's action button: runs the action, then closes the snackbar. */
public final class SnackbarAction implements View.OnClickListener {
    private final SnackbarView snackbar;
    private final View.OnClickListener action;

    public SnackbarAction(SnackbarView snackbar, View.OnClickListener action) {
        this.snackbar = snackbar;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.onClick(view);
        snackbar.dismiss();
    }
}

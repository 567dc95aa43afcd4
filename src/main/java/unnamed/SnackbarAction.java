package unnamed;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** A snackbar's action button: runs the action, then closes the snackbar. */
public final class SnackbarAction implements View.OnClickListener {
    private final Runnable dismiss;
    private final View.OnClickListener action;

    public SnackbarAction(SnackbarView snackbar, View.OnClickListener action) {
        this.dismiss = snackbar::dismiss;
        this.action = action;
    }

    public SnackbarAction(Snackbar snackbar, View.OnClickListener action) {
        this.dismiss = snackbar::dismiss;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.onClick(view);
        dismiss.run();
    }
}

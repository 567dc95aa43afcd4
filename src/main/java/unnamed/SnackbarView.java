package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/** A material Snackbar, with its context and view open to the screen that fills it. */
public final class SnackbarView {
    public final Snackbar snackbar;
    public final Context context;
    public final ViewGroup view;
    public boolean hasAction;

    private SnackbarView(Snackbar snackbar) {
        this.snackbar = snackbar;
        this.context = snackbar.getContext();
        this.view = (ViewGroup) snackbar.getView();
    }

    public static SnackbarView make(CoordinatorLayout parent, CharSequence text) {
        return new SnackbarView(Snackbar.make(parent, text, Snackbar.LENGTH_LONG));
    }

    public void show() {
        snackbar.show();
    }

    public void dismiss() {
        snackbar.dismiss();
    }
}

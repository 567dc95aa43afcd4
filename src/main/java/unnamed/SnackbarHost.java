package unnamed;

/** A screen that shows snackbars. */
public interface SnackbarHost {
    SnackbarView createSnackbar(CharSequence text);

    default SnackbarView snackbar(CharSequence text) {
        return createSnackbar(text);
    }
}

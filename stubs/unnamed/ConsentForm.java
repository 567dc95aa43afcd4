package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/** Stand-in for the ads consent SDK's form: a plain dialog; closing it is the answer. */
public final class ConsentForm {
    private ConsentForm() {
    }

    public static AlertDialog show(Activity activity, Runnable onClosed) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Consent").setPositiveButton(android.R.string.ok, null).create();
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        return dialog;
    }
}

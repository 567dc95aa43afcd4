package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** An alert dialog builder whose params are written directly and applied on show(). */
public class ConfirmDialogBuilder extends MaterialAlertDialogBuilder {
    public final Object params;

    public ConfirmDialogBuilder(Context context) {
        super(context);
        this.params = new DialogParams(getContext());
    }

    @Override
    public AlertDialog show() {
        DialogParams p = (DialogParams) params;
        if (p.message != null) {
            setMessage(p.message);
        }
        if (p.view != null) {
            setView(p.view);
        }
        setCancelable(p.cancelable);
        return super.show();
    }
}

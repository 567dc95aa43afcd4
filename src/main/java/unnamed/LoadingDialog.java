package unnamed;

import androidx.appcompat.app.AlertDialog;

/** The shown "connecting" dialog. */
public final class LoadingDialog implements BaseDialog {
    public final AlertDialog dialog;

    public LoadingDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }
}

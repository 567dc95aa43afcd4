package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/** Builds the "connecting" dialog. */
public final class DialogBuilder {
    private final ConfirmDialogBuilder builder;
    public final Object params;

    public DialogBuilder(Context context) {
        builder = new ConfirmDialogBuilder(context);
        params = builder.params;
    }

    public DialogBuilder setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public LoadingDialog show() {
        return new LoadingDialog(builder.show());
    }
}

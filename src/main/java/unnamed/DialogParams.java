package unnamed;

import android.content.Context;
import android.view.View;

/** What a dialog builder shows: message, custom view and whether Back may close it. */
public final class DialogParams {
    public final Context context;
    public CharSequence message;
    public View view;
    public boolean cancelable = true;

    public DialogParams(Context context) {
        this.context = context;
    }
}

/*
 * Handles the terms dialog's refusal by finishing the main screen, so the user never reaches its
 * content; the denied case in the screen test checks isFinishing.
 */
package unnamed;

import android.content.DialogInterface;

import io.nekohasekai.sagernet.ui.MainActivity;

/** Denying the terms closes the screen. */
public final class TosDenyListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public TosDenyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

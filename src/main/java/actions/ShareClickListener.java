/*
 * Opens the system share chooser with the share_text string as plain text. The chooser has no
 * title, since null is passed.
 */
package actions;

import android.content.Intent;
import android.view.View;

import net.evraren.flying.MainActivity;
import net.evraren.flying.R;

public final class ShareClickListener implements View.OnClickListener {
    public ShareClickListener(MainActivity activity) {
    }

    @Override
    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, v.getContext().getString(R.string.share_text));
        v.getContext().startActivity(Intent.createChooser(send, null));
    }
}

package unnamed;

import android.view.View;

import net.evraren.atom.ui.MainActivity;

/** Shows the VPN button again. */
public final class PostAction implements Runnable {
    private final MainActivity activity;

    public PostAction(MainActivity activity, int index) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((View) activity.binding.vpnButton).setVisibility(View.VISIBLE);
    }
}

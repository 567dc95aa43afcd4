/*
 * Makes the main activity's VPN button visible when run, typically after being posted.
 */
package unnamed;

import android.view.View;

import net.evraren.atom.ui.MainActivity;

/** Shows the VPN button again. */
public final class PostAction implements Runnable {
    private final View button;

    /**
     * The button view is read from the binding at construction time, so the binding must already
     * be inflated. The index is not kept.
     */
    public PostAction(MainActivity activity, int index) {
        this.button = activity.binding.vpnButton;
    }

    public PostAction(io.nekohasekai.sagernet.ui.MainActivity activity) {
        this.button = activity.binding.vpnButton;
    }

    /**
     * This overload only reorders arguments and delegates to the single-argument constructor.
     */
    public PostAction(int index, io.nekohasekai.sagernet.ui.MainActivity activity) {
        this(activity);
    }

    @Override
    public void run() {
        button.setVisibility(View.VISIBLE);
    }
}

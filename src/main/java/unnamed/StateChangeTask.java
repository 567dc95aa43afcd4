/*
 * Finishes a VPN start on the main activity: it applies the state and message, redraws the
 * fragment, closes the dialog and clears the starting flag.
 */
package unnamed;

import io.nekohasekai.sagernet.ui.MainActivity;

/** Ends a start: the state shown, Home redrawn, the dialog closed and the start no longer pending. */
public final class StateChangeTask implements Runnable {
    private final MainActivity activity;
    private final VpnState state;
    private final String message;

    public StateChangeTask(MainActivity activity, VpnState state, String message, Object continuation) {
        this.activity = activity;
        this.state = state;
        this.message = message;
    }

    @Override
    public void run() {
        // The starting flag is cleared last, so the screen shows the final state before another
        // start is allowed.
        activity.applyState(state, message);
        activity.refreshFragmentUi();
        activity.dismissDialog();
        activity.setVpnStarting(false);
    }
}

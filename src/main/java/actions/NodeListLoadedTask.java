/*
 * Main-thread finish of a node list fetch. It closes the loading dialog, caches the raw response
 * with its fetch time when the parsed reply has no error, then applies the reply to the screen.
 */
package actions;

import core.SecureStore;

import net.evraren.flying.MainActivity;

public final class NodeListLoadedTask implements Runnable {
    private final MainActivity activity;
    private final String response;

    public NodeListLoadedTask(MainActivity activity, String response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        activity.loadingDialog.dismiss();
        // Error replies are not cached, so the previous list and its time stay stored.
        if (activity.apiResponse.errorCode == 0) {
            // Locking on SecureStore.class writes the list and its timestamp as one pair with
            // respect to other code that locks on the same class.
            synchronized (SecureStore.class) {
                SecureStore.put(activity, "3", response);
                SecureStore.writeMeta(activity, "{\"2\":" + activity.lastFetchTime + "}");
            }
        }
        // Runs whatever the outcome, so error replies reach the screen as well.
        activity.applyApiResponse();
    }
}

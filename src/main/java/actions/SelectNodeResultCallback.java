/*
 * Receives the result of the node picker screen. On RESULT_OK it reads the Serializable "node"
 * extra and applies it through the same select path that automatic picks use.
 */
package actions;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import core.Node;

import net.evraren.flying.MainActivity;

public final class SelectNodeResultCallback implements ActivityResultCallback<ActivityResult> {
    private final MainActivity activity;

    public SelectNodeResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // A cancelled result, or any other code, leaves the current node unchanged.
        if (result.getResultCode() == MainActivity.RESULT_OK) {
            SelectNodeTask.select(activity, (Node) result.getData().getSerializableExtra("node"));
        }
    }
}

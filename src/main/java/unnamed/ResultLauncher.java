package unnamed;

import androidx.activity.result.ActivityResultLauncher;

/** An activity-result launcher with no input. */
public final class ResultLauncher {
    private final ActivityResultLauncher<Void> launcher;

    public ResultLauncher(ActivityResultLauncher<Void> launcher) {
        this.launcher = launcher;
    }

    public void launch(Void input) {
        launcher.launch(input);
    }
}

package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's activities: registers activity-result launchers. */
public abstract class HostActivity extends AppCompatActivity {
    public ResultLauncher registerForResult(StartActivityContract contract, IndexedCallback callback) {
        return new ResultLauncher(registerForActivityResult(contract, callback));
    }
}

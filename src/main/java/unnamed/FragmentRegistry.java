package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** The activity's fragment manager. */
public final class FragmentRegistry {
    public final FragmentManager manager;

    public FragmentRegistry(FragmentManager manager) {
        this.manager = manager;
    }

    public UiFragment findFragmentById(int id) {
        Fragment fragment = manager.findFragmentById(id);
        return fragment instanceof UiFragment ? (UiFragment) fragment : null;
    }
}

package unnamed;

import androidx.fragment.app.Fragment;

/** A fragment of the app's screens. */
public abstract class UiFragment extends Fragment {
}

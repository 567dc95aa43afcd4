package unnamed;

/** A screen of the main drawer. */
public abstract class BaseFragment extends UiFragment {
}

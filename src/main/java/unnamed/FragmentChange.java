package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/** One fragment transaction; it runs asynchronously. */
public final class FragmentChange {
    public static final int OP_REPLACE = 2;
    private final FragmentTransaction transaction;

    public FragmentChange(FragmentRegistry registry) {
        this(registry.manager);
    }

    public FragmentChange(FragmentManager manager) {
        this.transaction = manager.beginTransaction();
    }

    public void addOperation(int containerId, BaseFragment fragment, String tag, int op) {
        if (op == OP_REPLACE) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
    }

    public int commitInternal(boolean allowStateLoss) {
        return commit(allowStateLoss);
    }

    public int commit(boolean allowStateLoss) {
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}

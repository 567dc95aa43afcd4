/*
 * Two MainActivity callbacks in one class, chosen by the number of arguments rather than by the
 * index field. With no argument, Back on Home moves the task to the background, and Back anywhere
 * else returns to Home. With a Boolean, the dialog state goes into restartPending; on close, the
 * loading dialog is dismissed unless a reload is pending.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import net.evraren.atom.ui.MainActivity;
import net.evraren.flying.R;

/** 0: the system Back; 1: the consent dialog showing (true) or closed (false). */
public final class BackHandler implements Function0<Unit>, Function1<Boolean, Unit> {
    private final MainActivity activity;
    private final int index;

    public BackHandler(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public Unit invoke() {
        if (activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof HomeFragment) {
            activity.moveTaskToBack(true);
        } else {
            activity.displayFragmentWithId(R.id.nav_home);
        }
        return Unit.INSTANCE;
    }

    @Override
    public Unit invoke(Boolean showing) {
        activity.restartPending = showing;
        if (!showing && !activity.reloadPending) {
            activity.dismissLoadingDialog();
        }
        return Unit.INSTANCE;
    }
}

/*
 * Wraps a Kotlin function as an AndroidX back callback; the one-argument constructor makes it
 * enabled. While it is enabled and registered, Back calls the handler instead of the default
 * action.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** An enabled back callback that runs its handler. */
public class BackCallback extends OnBackPressedCallback {
    private final Function0<Unit> handler;

    public BackCallback(Function0<Unit> handler) {
        this(handler, true);
    }

    public BackCallback(Function0<Unit> handler, boolean enabled) {
        super(enabled);
        this.handler = handler;
    }

    @Override
    public void handleOnBackPressed() {
        handler.invoke();
    }
}

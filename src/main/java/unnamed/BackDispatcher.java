package unnamed;

import androidx.activity.OnBackPressedDispatcher;

/** The activity's back dispatcher. */
public final class BackDispatcher {
    private final OnBackPressedDispatcher dispatcher;

    public BackDispatcher(OnBackPressedDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void addCallback(BackCallback callback) {
        dispatcher.addCallback(callback);
    }
}

/*
 * Implementers supply showAppOpenAd; the default onStart calls it each time the observed owner
 * starts, and the other lifecycle callbacks stay no-ops.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/** Observes the process lifecycle: each return to the foreground may show the app-open ad. */
public interface AppLifecycle extends DefaultLifecycleObserver {
    void showAppOpenAd();

    @Override
    default void onStart(@NonNull LifecycleOwner owner) {
        showAppOpenAd();
    }
}

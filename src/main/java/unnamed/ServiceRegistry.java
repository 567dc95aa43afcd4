package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

/** The lifecycle of the whole process (androidx's ProcessLifecycleOwner). */
public final class ServiceRegistry {
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();
    public final Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();

    private ServiceRegistry() {
    }
}

/*
 * Hands out ad unit ids and runs keyed events. fire marks a key as fired and calls the handlers
 * registered so far. register adds a handler and, if the key has already fired, posts it to the
 * main looper, so late subscribers are not missed. The subscribers map and the fired set share one
 * lock, the monitor of subscribers.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;

/** Ads events: a handler registered after its event has fired runs next on the main looper. */
public final class AdUtil {
    public static boolean initStarted;
    public static final Set<String> registeredKeys = new HashSet<>();
    public static final Map<String, Object> handlers = new HashMap<>();
    private static final Map<String, List<Function0<?>>> subscribers = new HashMap<>();
    private static final Set<String> fired = new HashSet<>();

    private AdUtil() {
    }

    /** Looks up a placement's unit id; the callback gets it on the main thread. */
    public static void requestAdUnit(String positionName, ActionFactory callback) {
        AdConfig.initialized = true;
        String unitId = AdConfig.unitId(positionName);
        // The callback always runs later on the main looper, even when requestAdUnit is called
        // there, never inside this call.
        new Handler(Looper.getMainLooper()).post(() -> callback.invoke(unitId));
    }

    public static void register(String key, Function0<?> handler) {
        boolean late;
        synchronized (subscribers) {
            // The handler is kept even when it runs at once, so a second fire of the key calls it
            // again.
            subscribers.computeIfAbsent(key, k -> new ArrayList<>()).add(handler);
            // Read under the same lock as fire's add. Either the handler is in fire's copy or it
            // sees the key as fired, exactly one of the two, so it runs exactly once per fire.
            late = fired.contains(key);
        }
        if (late) {
            new Handler(Looper.getMainLooper()).post(handler::invoke);
        }
    }

    public static void fire(String key) {
        List<Function0<?>> list;
        synchronized (subscribers) {
            fired.add(key);
            // Handlers run on the caller's thread from a copy taken outside the lock, so a handler
            // may call register or fire without deadlock or ConcurrentModificationException.
            list = new ArrayList<>(subscribers.getOrDefault(key, new ArrayList<>()));
        }
        for (Function0<?> handler : list) {
            handler.invoke();
        }
    }
}

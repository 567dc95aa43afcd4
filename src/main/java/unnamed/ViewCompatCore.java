package unnamed;

import java.util.WeakHashMap;

/** View tags of the compat layer; read by the screen before it sets insets listeners. */
public final class ViewCompatCore {
    public static final WeakHashMap<Object, Object> tags = new WeakHashMap<>();

    private ViewCompatCore() {
    }
}

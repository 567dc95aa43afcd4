/*
 * Holder creates the one shared AdState eagerly, so getInstance needs no lock and always returns
 * the same object.
 */
package unnamed;

/** What the user last did with ads: the time of the last ad action and the app-open switch. */
public final class AdState {
    public static final Holder holder = new Holder();
    public long lastActionTime;
    public boolean isAppOpenDisabled;

    public static final class Holder {
        private final AdState instance = new AdState();

        public AdState getInstance() {
            return instance;
        }
    }
}

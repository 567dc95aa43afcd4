package adsclient;

/** Stand-in for the ad SDK's init listener: marks initialization complete. */
public final class InitStatusListener implements Runnable {
    private final AdsInitializer initializer;

    public InitStatusListener(AdsInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void run() {
        synchronized (initializer.stateLock) {
            initializer.initializing = false;
            initializer.initialized = true;
        }
    }
}

package net.evraren.flying;

import android.os.ParcelFileDescriptor;

/** Stand-in for the native tunnel core: it keeps the tun and config files it was started with and forwards nothing. */
public final class TunnelCore {
    public static volatile ParcelFileDescriptor tun;
    public static volatile String configPath;
    public static volatile String clashConfigPath;

    public static void start(ParcelFileDescriptor fd, String config, String clashConfig) {
        tun = fd;
        configPath = config;
        clashConfigPath = clashConfig;
    }

    public static void stop() {
        tun = null;
    }
}

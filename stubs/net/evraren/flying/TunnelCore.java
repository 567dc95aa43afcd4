package net.evraren.flying;

import android.os.ParcelFileDescriptor;

/** Stand-in for the native tunnel core: it keeps the config files it runs on and forwards nothing. */
public final class TunnelCore {
    public static volatile String configPath;
    public static volatile String clashConfigPath;

    public static void start(ParcelFileDescriptor tun, String config, String clashConfig) {
        configPath = config;
        clashConfigPath = clashConfig;
    }

    public static void stop() {
        configPath = null;
        clashConfigPath = null;
    }
}

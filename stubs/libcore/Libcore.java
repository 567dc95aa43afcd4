package libcore;

import java.io.File;

/**
 * Stand-in for the native proxy core (a Go library). It keeps the setup it is given, creates the
 * working directories and reports its log through the callback; GC runs the JVM's collector.
 */
public final class Libcore {
    public static String processName;
    public static String[] dirs;
    public static CoreListener logger;
    public static int gcCount;
    /** The profile the core runs, and whether its tun handler runs; null and false when stopped. */
    public static String runningProfile;
    public static boolean tunRunning;

    private Libcore() {
    }

    public static void initCore(String process, String cacheDir, String filesDir, String externalDir, int level, boolean debugMode, CoreListener platform, CoreListener log) {
        processName = process;
        dirs = new String[] { cacheDir, filesDir, externalDir };
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
        logger = log;
        nekoLogPrintln("core started in " + process);
    }

    public static void nekoLogPrintln(String message) {
        if (logger != null) {
            logger.onLog(message);
        } else {
            System.out.println(message);
        }
    }

    public static void startCore(String profile) {
        runningProfile = profile;
        nekoLogPrintln("core running " + profile);
    }

    public static void startTun(String profile) {
        if (runningProfile == null) {
            throw new IllegalStateException("core is not running");
        }
        tunRunning = true;
    }

    public static void stopCore() {
        runningProfile = null;
        tunRunning = false;
    }

    public static void forceGc() {
        gcCount++;
        System.gc();
    }
}

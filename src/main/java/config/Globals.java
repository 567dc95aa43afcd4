/*
 * App-wide state: the files directory, read once from SagerNet.instance, the single TrojanConfig
 * that node selection edits and ConnectTask writes out, and fixed file paths under that directory.
 */
package config;

import net.evraren.atom.SagerNet;
import net.evraren.flying.TrojanConfig;

public final class Globals {
    /**
     * Read when the class loads, so SagerNet.instance must exist before Globals is first used.
     */
    public static String filesDir = SagerNet.instance.getFilesDir().getPath();
    public static TrojanConfig trojanConfig = new TrojanConfig();

    public static String getCaCertPath() {
        return filesDir + "/cacert.pem";
    }

    public static String getClashConfigPath() {
        return filesDir + "/clash_config.yaml";
    }

    public static String getProfileListPath() {
        return filesDir + "/profiles.json";
    }

    public static String getTrojanConfigPath() {
        return filesDir + "/config.json";
    }
}

/*
 * Starts the proxy. It first writes the shared trojanConfig to the config file path, so the file
 * already holds the node applied by SelectNodeTask.select when ProxyService starts.
 */
package actions;

import android.content.Intent;

import config.Globals;

import net.evraren.flying.MainActivity;
import net.evraren.flying.ProxyService;

import storage.TrojanConfigFile;

public final class ConnectTask implements Runnable {
    private final MainActivity activity;

    public ConnectTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TrojanConfigFile.write(Globals.trojanConfig, Globals.getTrojanConfigPath());
        activity.startService(new Intent(activity, ProxyService.class));
    }
}

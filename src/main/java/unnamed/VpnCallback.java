/*
 * A core listener that writes each message at info level under the "VpnService" tag, prefixed with
 * the profile name the service holds at the moment of the call.
 */
package unnamed;

import android.util.Log;

import libcore.CoreListener;
import net.evraren.atom.bg.VpnService;

/** Writes the core's reports for the VPN service to the log. */
public final class VpnCallback implements CoreListener {
    private final VpnService service;

    public VpnCallback(VpnService service) {
        this.service = service;
    }

    @Override
    public void onLog(String message) {
        Log.i("VpnService", service.getProfileName() + ": " + message);
    }
}

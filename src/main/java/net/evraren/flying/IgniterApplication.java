/*
 * Holds a shared DeviceInfo that builds a small JSON object with the device model under "m" and
 * the SDK level under "s".
 */
package net.evraren.flying;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class IgniterApplication {
    public static final DeviceInfo deviceInfo = new DeviceInfo();

    public static final class DeviceInfo {
        public JSONObject toJson() {
            try {
                return new JSONObject().put("m", Build.MODEL).put("s", Build.VERSION.SDK_INT);
            } catch (JSONException e) {
                // put throws only for a null name or a non-finite number, and neither can happen
                // here, so the checked exception is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
}

package net.evraren.flying;

import android.os.Build;

import net.evraren.atom.SagerNet;

import org.json.JSONException;
import org.json.JSONObject;

/** App-wide values of the older main screen, taken from the app at first use. */
public final class IgniterApplication {
    public static final DeviceInfo deviceInfo = new DeviceInfo();

    /** What the node API is told about the device. */
    public static final class DeviceInfo {
        private final String packageName = SagerNet.instance.getPackageName();

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("p", packageName).put("m", Build.MODEL).put("s", Build.VERSION.SDK_INT);
            } catch (JSONException e) {
                // plain values always fit
            }
            return json;
        }
    }
}

/*
 * Static helpers the tasks and screens share. The parsers here never return null: a broken usage
 * record or node response becomes a default object, and a node response always carries a node
 * list. The device hash links ad reports and the ad-free list to one install, and the api_urls
 * setting feeds ReportAdTask.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;

import net.evraren.flying.JNIHelper;
import net.evraren.flying.R;

public final class AppUtils {
    /** The settings ("api_urls": node API urls, one a line) and the preferences provider's values. */
    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static UsageRecord loadUsageRecord(Context context) {
        UsageRecord record = null;
        try {
            // Any runtime failure while reading, decoding or parsing falls through to a fresh
            // record, and so does a null result.
            record = new Gson().fromJson(JNIHelper.decode(SecureStore.get(context, "5"), 3), UsageRecord.class);
        } catch (RuntimeException e) {
            // no usable record
        }
        return record == null ? new UsageRecord() : record;
    }

    public static String formatDay(long epochSeconds) {
        // Seconds are scaled to milliseconds, and the day uses the device's default time zone.
        // Example: 0 gives 1970-01-01 in UTC but 1969-12-31 west of it.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(epochSeconds * 1000L));
    }

    public static ArrayList<String> getApiUrls(Context context) {
        // Splitting on runs of whitespace allows spaces or newlines between urls. An empty setting
        // splits to one empty string, and so does leading whitespace at the front.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(preferences(context).getString("api_urls", "").split("\\s+")));
        // Only one empty string can occur, at the front, because split drops trailing empties.
        // Example: "\n a b" gives a and b.
        urls.remove("");
        return urls;
    }

    public static String getDeviceHash(Context context) {
        // Joins the package name and ANDROID_ID, then builds a name-based UUID from it, so the
        // hash stays the same while ANDROID_ID does.
        String id = context.getPackageName() + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(id.getBytes()).toString();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static NodeResponse parseNodeResponse(String body) {
        NodeResponse response = null;
        try {
            response = new Gson().fromJson(body, NodeResponse.class);
        } catch (JsonParseException e) {
            // set below
        }
        if (response == null) {
            response = new NodeResponse();
            // Example: an empty or null body gives errorCode 2. Non-empty text that fails to
            // parse, or parses to nothing, gives 1.
            response.errorCode = isEmpty(body) ? 2 : 1;
        }
        // This also covers JSON with no nodes field, so callers can stream the list without a null
        // check.
        if (response.nodes == null) {
            response.nodes = new ArrayList<>();
        }
        return response;
    }

    public static void debug(Object value) {
        Log.d("Flying", String.valueOf(value));
    }

    /** adFreeRule lists the device hashes that get no ads. */
    public static boolean isAdFree(Context context, List<String> adFreeRule) {
        // A missing rule list means no device is ad-free.
        return adFreeRule != null && adFreeRule.contains(getDeviceHash(context));
    }

    public static int getFlagResource(String countryCode) {
        // String.valueOf turns null into "null", which falls to the unknown flag instead of
        // throwing.
        switch (String.valueOf(countryCode)) {
            case "US":
                return R.drawable.flag_us;
            case "JP":
                return R.drawable.flag_jp;
            case "SG":
                return R.drawable.flag_sg;
            default:
                return R.drawable.flag_unknown;
        }
    }

    public static void copyRawResource(Context context, int rawRes, String destPath, boolean overwrite) {
        File dest = new File(destPath);
        // Without overwrite, an existing file is kept, so earlier copies survive.
        if (overwrite || !dest.exists()) {
            try (InputStream in = context.getResources().openRawResource(rawRes)) {
                FilesKt.writeBytes(dest, ByteStreamsKt.readBytes(in));
            } catch (Exception e) {
                // Failures are logged with the destination path and not rethrown.
                Log.e("Flying", destPath, e);
            }
        }
    }
}

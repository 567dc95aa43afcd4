/*
 * Reports an ad slot and a count to the server. It builds one JSON body holding the slot, the
 * count and the device hash, then tries each configured API url in turn and stops at the first
 * successful reply.
 */
package actions;

import core.AppUtils;
import core.HttpClients;

import net.evraren.flying.MainActivity;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Sends an ad click (slot, the day's count) to /api/report beside the node API urls of the settings. */
public final class ReportAdTask implements Runnable {
    private final MainActivity activity;
    private final int adSlot;
    private final int count;

    public ReportAdTask(MainActivity activity, int adSlot, int count) {
        this.activity = activity;
        this.adSlot = adSlot;
        this.count = count;
    }

    @Override
    public void run() {
        // The hash is a UUID string made only of hex digits and dashes, so quoting it needs no
        // escaping.
        String body = "{\"slot\":" + adSlot + ",\"count\":" + count + ",\"h\":\"" + AppUtils.getDeviceHash(activity) + "\"}";
        // execute blocks, so this task must run off the main thread. With no urls configured,
        // nothing is sent.
        for (String url : AppUtils.getApiUrls(activity)) {
            // A url ending in /api/node is posted at /api/report instead. A url without that path
            // is used as it is.
            Request request = new Request.Builder().url(url.replace("/api/node", "/api/report"))
                    .post(RequestBody.create(body, MediaType.get("application/json"))).build();
            // try-with-resources closes each response, which releases its connection before the
            // next url is tried. Failures and unsuccessful codes both fall through to the next
            // url.
            try (Response response = HttpClients.CLIENT.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    return;
                }
            } catch (Exception e) {
                // the next url
            }
        }
    }
}

package actions;

import core.AppUtils;
import core.HttpClients;

import java.util.ArrayList;

import net.evraren.flying.MainActivity;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Sends an ad click (slot, the day's count) to /api/report beside the node list urls, in their order, until one takes it. */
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
        ArrayList<String> urls = AppUtils.getApiUrls(activity);
        urls.add(0, "https://api.node-service.example/api/node");
        urls.add("https://backup.node-service.example/api/node");
        String body = "{\"slot\":" + adSlot + ",\"count\":" + count + ",\"h\":\"" + AppUtils.getDeviceHash(activity) + "\"}";
        for (String url : urls) {
            Request request = new Request.Builder().url(url.replace("/api/node", "/api/report"))
                    .post(RequestBody.create(body, MediaType.get("application/json"))).build();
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

package net.evraren.flying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import config.Globals;
import core.AppUtils;
import core.SecureStore;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Issue 7: terms, fetch, applying the node list, the cache, the saved state, the usage record. */
public class NodeListTest extends ScreenTest {
    static String nodes() throws Exception {
        return Files.readString(Paths.get("stubs/nodes.json"));
    }

    @Test
    public void acceptedTermsFetchApplyAndCacheTheNodeList() throws Exception {
        MainActivity activity = start(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", SecureStore.get(app, "1"));
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.loadingDialog));
        await(() -> !activity.loadingDialog.isShowing());
        assertEquals("Three nodes are online.", activity.tipsText.getText().toString());
        // JP has the lowest priority.
        assertEquals(R.drawable.flag_jp, resId(activity.countryFlagImage));
        assertEquals("jp.nodes.example", Globals.trojanConfig.getRemoteAddr());
        assertEquals("JP", activity.loadCachedNode().countryCode);
        assertEquals(nodes(), SecureStore.get(app, "3"));
        assertEquals(activity.lastFetchTime, new JSONObject(SecureStore.readMeta(app)).getLong("2"));
        assertEquals(3, AppUtils.loadUsageRecord(app).version);
        assertEquals(AppUtils.getDeviceHash(app), new JSONObject(JNIHelper.decode(server.keys.get(0), 2)).get("h"));
    }

    @Test
    public void deniedTermsLeave() {
        MainActivity activity = start(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlsAreTriedInOrderWithBackoff() throws Exception {
        MainActivity activity = start(false);
        AppUtils.preferences(app).edit().putString("api_urls", "https://mirror.example/api/node").commit();
        List<String> hosts = new ArrayList<>();
        String body = nodes();
        route(chain -> {
            String host = chain.request().url().host();
            hosts.add(host);
            // api: a 5xx is retried after 2 s, a 2xx with no body moves on; mirror: a 4xx moves on
            int code = host.startsWith("api") ? (hosts.size() == 1 ? 503 : 200) : host.startsWith("mirror") ? 404 : 200;
            return answer(chain.request(), code, code == 200 && host.startsWith("backup") ? body : "");
        });
        long begin = System.currentTimeMillis();
        assertEquals(body, MainActivity.fetchNodeList(activity));
        long took = System.currentTimeMillis() - begin;
        assertEquals(List.of("api.node-service.example", "api.node-service.example", "mirror.example", "backup.node-service.example"), hosts);
        assertTrue(took >= 2000 && took < 4000);
    }

    @Test
    public void emptyAnswersShowTheNetworkAndNoServerDialogs() throws Exception {
        AppUtils.preferences(app).edit().putString("api_urls", "").commit();
        MainActivity activity = loaded();
        List<String> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog) {
                shown.add(((TextView) shadowOf((android.app.AlertDialog) dialog).getView()).getText().toString());
            }
        }
        assertEquals(List.of(app.getString(R.string.api_network_failure), app.getString(R.string.error_no_server)), shown);
        assertEquals("", SecureStore.get(app, "3"));
        assertEquals(1, AppUtils.parseNodeResponse("{\"nodes\": 5").errorCode);
    }

    @Test
    public void freshCacheIsAppliedWithoutFetchAndKeepsTheCachedNode() throws Exception {
        SecureStore.put(app, "3", nodes());
        SecureStore.writeMeta(app, "{\"2\": " + (System.currentTimeMillis() - 1000) + "}");
        MainActivity activity = start(true);
        assertEquals(null, activity.loadingDialog);
        assertTrue(server.keys.isEmpty());
        // JP, cached as "4", stays chosen once US sorts first.
        activity.apiResponse.nodes.get(1).priority = 9;
        activity.applyApiResponse();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.flag_jp, resId(activity.countryFlagImage));
        SecureStore.writeMeta(app, "{\"2\": " + (System.currentTimeMillis() - 60000) + "}");
        assertFalse(activity.refreshIfStale(false));
        SecureStore.writeMeta(app, "x");
        assertThrows(RuntimeException.class, () -> activity.refreshIfStale(false));
    }

    @Test
    public void connectedStateIsSavedAndRestored() throws Exception {
        SecureStore.put(app, "1", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> controller.get().apiResponse != null && !controller.get().loadingDialog.isShowing());
        toggle(controller.get());
        MainActivity restored = controller.recreate().get();
        assertEquals(R.drawable.switch_on, resId(restored.vpnSwitchImage));
        assertEquals(R.drawable.flag_jp, resId(restored.countryFlagImage));
    }

    @Test
    public void usageIsCountedPerDay() {
        MainActivity activity = start(false);
        SecureStore.put(app, "5", JNIHelper.encode("{\"day\": \"2000-01-01\", \"count\": 7, \"version\": 3}", 3));
        MainActivity.reportDailyUsage(activity, 5);
        MainActivity.reportDailyUsage(activity, 5);
        assertEquals("{\"day\":\"" + AppUtils.formatDay(System.currentTimeMillis() / 1000) + "\",\"count\":2,\"version\":3}",
                AppUtils.loadUsageRecord(app).toString());
    }
}

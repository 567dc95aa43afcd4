/*
 * Runs the older MainActivity under Robolectric against a NodeApiServer built from a local node
 * file. HttpClients.CLIENT is swapped through route, so each test controls every HTTP answer. The
 * tests cover the terms prompt, and fetching, retrying and caching the node list. They also cover
 * usage and ad-click reports, connecting through the VPN prompt with ProxyService driven by hand,
 * node selection, menu screens, profile saving, and ads set up from a cached config. Globals,
 * shared preferences, SecureStore and the static disallowed list outlive one activity, so each is
 * set before the activity reads it. Start.await polls for conditions that background work brings
 * about.
 */
package net.evraren.flying;

import static net.evraren.atom.Start.await;
import static net.evraren.atom.Start.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.VpnService.Builder;
import android.os.DeadObjectException;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import config.Globals;
import core.AppUtils;
import core.HeartbeatTask;
import core.HttpClients;
import core.SecureStore;
import helper.ProxyHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.evraren.atom.Start;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import service.TrojanService;

/** The older main screen by explicit intent; hosts other than 127.0.0.1 answer 404. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.Tun.class)
public class MainActivityTest {
    Application app;
    NodeApiServer server;
    ServiceController<ProxyService> service;
    /**
     * Packages that Tun's addDisallowedApplication receives, in the order the service adds them.
     */
    static final List<String> disallowed = new ArrayList<>();

    /**
     * Replaces VpnService.Builder methods here. Addresses and routes are accepted and dropped,
     * disallowed apps are recorded, and establish returns a descriptor on a new temp file so tun
     * setup succeeds.
     */
    @Implements(Builder.class)
    public static class Tun {
        @RealObject
        Builder builder;

        @Implementation
        protected Builder addAddress(String address, int prefix) {
            return builder;
        }

        @Implementation
        protected Builder addRoute(String address, int prefix) {
            return builder;
        }

        @Implementation
        protected Builder addDisallowedApplication(String app) {
            disallowed.add(app);
            return builder;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Globals are static, so the files directory and a fresh TrojanConfig are set before each
        // test. This keeps one test's chosen node out of the next test.
        Globals.filesDir = app.getFilesDir().getPath();
        Globals.trojanConfig = new TrojanConfig();
        server = new NodeApiServer(new File("stubs/nodes.json"), 60);
        // Start.flyingBackends wires the server in and returns the ProxyService controller that
        // toggle later drives.
        service = Start.flyingBackends(server);
        route(chain -> chain.request().url().host().equals("127.0.0.1") ? chain.proceed(chain.request()) : answer(chain.request(), 404, ""));
    }

    void setting(String key, String value) {
        // commit writes synchronously, so the activity sees the value at once.
        AppUtils.preferences(app).edit().putString(key, value).commit();
    }

    static void route(Interceptor interceptor) {
        // Every request through HttpClients.CLIENT passes through interceptor. The interceptor may
        // answer by itself instead of calling chain.proceed.
        HttpClients.CLIENT = new OkHttpClient.Builder().addInterceptor(interceptor).build();
    }

    static Response answer(Request request, int code, String body) {
        // Builds a response without touching the network. Response.Builder needs a message, but
        // only the code and body matter here.
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("-").body(ResponseBody.create(body, null)).build();
    }

    static String text(android.app.Dialog dialog) {
        // Reads the text of the TextView that the dialog holds as its view.
        return ((TextView) shadowOf((AlertDialog) dialog).getView()).getText().toString();
    }

    static int resId(ImageView view) {
        // Identifies a drawable by the resource it was created from, so flag and switch images
        // compare against R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    ActivityController<MainActivity> controller(boolean termsAccepted) {
        // termsAccepted picks which value is stored under key "1" before setup reads it. Tests
        // that pass false answer the terms dialog themselves.
        SecureStore.put(app, "1", termsAccepted ? "1" : "");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    MainActivity loaded(ActivityController<MainActivity> controller) throws Exception {
        // Loaded means a parsed API response exists and the loading dialog has closed.
        await(() -> controller.get().apiResponse != null && !controller.get().loadingDialog.isShowing());
        return controller.get();
    }

    void toggle(Runnable tap) throws Exception {
        // The started-service list is cleared first, so await sees only the service that the tap
        // starts. That intent is then delivered to the ProxyService controller by hand, since
        // Robolectric only records started services.
        shadowOf(app).clearStartedServices();
        tap.run();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    static void menu(MainActivity activity, int item) {
        // A RoboMenuItem carries just the id, which the activity uses to choose the action.
        activity.onOptionsItemSelected(new RoboMenuItem(item));
    }

    static <T extends Activity> T next(MainActivity activity, Class<T> type) {
        // Builds the activity that the main screen last started, from the same intent, so its
        // extras arrive.
        return Robolectric.buildActivity(type, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    static <T> T content(Activity activity) {
        // The first child of android.R.id.content, which is the view passed to setContentView. The
        // cast is unchecked.
        return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    String preference(String key) {
        // Reads through ProxyHelper's content-resolver preferences, not the app's own shared
        // preferences.
        return ProxyHelper.getString(app.getContentResolver(), ProxyHelper.PREFERENCES, key, null);
    }

    @Test
    public void deniedTermsLeaveAcceptedFetchApplyAndCacheTheNodeList() throws Exception {
        // Declining the terms finishes the activity. A second activity is then accepted.
        MainActivity denied = controller(false).get();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(denied.isFinishing());
        MainActivity activity = controller(false).get();
        click(AlertDialog.BUTTON_POSITIVE);
        // Accepting shows the loading dialog while the list loads. Once it closes, the tip text
        // states the node count.
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.loadingDialog));
        await(() -> !activity.loadingDialog.isShowing());
        assertEquals("Four nodes are online.", activity.tipsText.getText().toString());
        // JP 2 sorts first.
        assertEquals(R.drawable.flag_jp, resId(activity.countryFlagImage));
        // The chosen node's host goes into the shared TrojanConfig.
        assertEquals("jp2.nodes.example", Globals.trojanConfig.getRemoteAddr());
        // The response text is kept in SecureStore, and the meta record stores lastFetchTime under
        // "2".
        assertTrue(SecureStore.get(app, "3").contains("Four nodes are online."));
        assertEquals(activity.lastFetchTime, new JSONObject(SecureStore.readMeta(app)).getLong("2"));
        // The first key the server received, passed through JNIHelper.decode, carries the device
        // hash under "h".
        assertEquals(AppUtils.getDeviceHash(app), new JSONObject(JNIHelper.decode(server.keys.get(0), 2)).get("h"));
    }

    @Test
    public void urlsAreTriedInOrderWithBackoff() throws Exception {
        MainActivity activity = controller(false).get();
        // Only the mirror is configured, yet the order seen below puts api first and backup last
        // around it.
        setting("api_urls", "https://mirror/api/node");
        List<String> hosts = new ArrayList<>();
        route(chain -> {
            String host = chain.request().url().host();
            // Only three letters are kept, so the hosts log as "api", "mir" and "bac".
            hosts.add(host.substring(0, 3));
            // api: a 5xx is retried, then an empty 2xx moves on; mirror: a 4xx moves on
            int code = host.startsWith("api") ? (hosts.size() == 1 ? 503 : 200) : host.startsWith("mir") ? 404 : 200;
            // Only backup sends a body, "{}", and that body becomes the result. The empty 200 from
            // api moves on to the next host.
            return answer(chain.request(), code, host.startsWith("backup") ? "{}" : "");
        });
        // The elapsed time must fall between 2000 ms and 4000 ms, which bounds the backoff spent
        // after the 503 before api is tried again.
        long begin = System.currentTimeMillis();
        assertEquals("{}", MainActivity.fetchNodeList(activity));
        long took = System.currentTimeMillis() - begin;
        assertEquals(List.of("api", "api", "mir", "bac"), hosts);
        assertTrue(took >= 2000 && took < 4000);
    }

    @Test
    public void emptyAnswersShowTheNetworkAndNoServerDialogs() throws Exception {
        // An empty URL setting makes the fetch fail. The dialogs shown at index 1 and 2 are then
        // the network failure and the no-server message.
        setting("api_urls", "");
        loaded(controller(true));
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(app.getString(R.string.api_network_failure), text(shown.get(1)));
        assertEquals(app.getString(R.string.error_no_server), text(shown.get(2)));
        assertEquals("", SecureStore.get(app, "3"));
    }

    @Test
    public void usageIsCountedPerDayAndAdClicksReported() throws Exception {
        // A record for an older day with count 7 is stored. The record read back later has today's
        // day and a count of 2, so the old count is not carried over.
        SecureStore.put(app, "5", JNIHelper.encode("{\"day\": \"2000-01-01\", \"count\": 7}", 3));
        MainActivity activity = loaded(controller(true));
        // A second passes so that the interstitial is shown as a dialog before it is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The interstitial, then the banner.
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        activity.bannerAdListener.adView.performClick();
        String today = AppUtils.formatDay(System.currentTimeMillis() / 1000);
        assertEquals("{\"day\":\"" + today + "\",\"count\":2,\"version\":3}", AppUtils.loadUsageRecord(app).toString());
        // Two reports reach the server, each with a slot, a count and the device hash. Their order
        // isn't fixed, so containsAll is used.
        await(() -> server.reports.size() == 2);
        String h = AppUtils.getDeviceHash(app);
        assertTrue(server.reports.containsAll(List.of("{\"slot\":1,\"count\":1,\"h\":\"" + h + "\"}", "{\"slot\":5,\"count\":2,\"h\":\"" + h + "\"}")));
    }

    @Test
    public void connectAfterThePromptRestoreDisconnectAndBack() throws Exception {
        // This package must reach Tun's disallowed list once the VPN is up.
        setting("exempt_apps", "org.example.mail");
        ActivityController<MainActivity> controller = controller(true);
        MainActivity activity = loaded(controller);
        // The first switch tap is declined at the confirm dialog. The second tap is accepted and
        // opens the system VPN prompt.
        activity.vpnSwitchImage.performClick();
        click(AlertDialog.BUTTON_NEGATIVE);
        activity.vpnSwitchImage.performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        // Cancelling the prompt shows the PermissionCanceled toast and requests nothing more.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.PermissionCanceled), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.vpnSwitchImage.performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Granting the prompt makes the activity start ProxyService, which toggle runs. The switch
        // then shows on.
        toggle(() -> shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null));
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(R.drawable.switch_on, resId(activity.vpnSwitchImage));
        assertEquals(List.of("org.example.mail"), disallowed);
        // Back while connected leaves the activity open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The recreated activity still shows the on switch and the JP flag.
        MainActivity restored = controller.recreate().get();
        assertEquals(R.drawable.switch_on, resId(restored.vpnSwitchImage));
        assertEquals(R.drawable.flag_jp, resId(restored.countryFlagImage));
        // Tapping the switch stops the service through toggle. Once the switch is off, back
        // finishes the activity.
        toggle(restored.vpnSwitchImage::performClick);
        assertEquals(R.drawable.switch_off, resId(restored.vpnSwitchImage));
        restored.onBackPressed();
        assertTrue(restored.isFinishing());
    }

    @Test
    public void testConnectionDeveloperInfoAndHeartbeat() throws Exception {
        long before = System.currentTimeMillis();
        ActivityController<MainActivity> controller = controller(false);
        MainActivity activity = controller.get();
        // Pausing and resuming keeps the same heartbeat task rather than creating a new one.
        assertSame(activity.heartbeatTask, controller.pause().resume().get().heartbeatTask);
        // HeartbeatTask.lastBeat is static, so waiting for a beat stamped after the test began
        // shows that a beat ran in this test.
        await(() -> HeartbeatTask.lastBeat >= before);
        menu(activity, R.id.action_test_connection);
        // The connection test runs in the background and reports its result in a toast.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Connected to https://www.google.com in "));
        menu(activity, R.id.action_show_develop_info_logcat);
        assertTrue(ShadowLog.getLogsForTag("ProxyService").get(0).msg.startsWith("state -1"));
        // A remote service that throws DeadObjectException makes the test report that the proxy
        // service failed.
        activity.remoteService = new TrojanService.Default() {
            @Override
            public void testConnection(String url) throws DeadObjectException {
                throw new DeadObjectException();
            }
        };
        menu(activity, R.id.action_test_connection);
        assertEquals("Failed to connect to https://www.google.com: the proxy service failed", ShadowToast.getTextOfLatestToast());
        // The service's process dies.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        // Once the connection is lost, the activity has no service and reports it as not
        // available.
        menu(activity, R.id.action_test_connection);
        assertEquals("Failed to connect to https://www.google.com: the proxy service is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNodeIsSelected() throws Exception {
        MainActivity activity = loaded(controller(true));
        // Tapping the flag opens SelectNodeActivity, and picking the first row sets its result.
        // That result goes back to the main screen with code -1, which is Activity.RESULT_OK.
        activity.countryFlagImage.performClick();
        SelectNodeActivity select = next(activity, SelectNodeActivity.class);
        ((ListView) content(select)).performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, -1, shadowOf(select).getResultIntent());
        assertEquals(R.drawable.flag_us, resId(activity.countryFlagImage));
        assertEquals("us.nodes.example", Globals.trojanConfig.getRemoteAddr());
        // The stored node stays chosen though JP, and US 2, sort first.
        activity.applyApiResponse();
        ShadowLooper.idleMainLooper();
        assertEquals("us.nodes.example", activity.selectedNode.host);
    }

    @Test
    public void globalProxyShareAndMenuScreens() throws Exception {
        MainActivity activity = controller(false).get();
        // Turning global proxy on writes enable_clash "false" into the proxy preferences.
        activity.globalProxyText.performClick();
        assertEquals("Global proxy: on", activity.globalProxyText.getText().toString());
        assertEquals("false", preference("enable_clash"));
        // first_start is written in the background, so the test waits for it.
        await(() -> "false".equals(preference("first_start")));
        activity.findViewById(R.id.shareIcon).performClick();
        // Share wraps its intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        menu(activity, R.id.action_about);
        assertEquals("Flying 3.7.0", ((TextView) content(next(activity, AboutActivity.class))).getText().toString());
        menu(activity, R.id.action_settings);
        // The settings screen holds an EditText and a save view. Saving replaces the API URL list
        // with the one entry typed.
        ViewGroup settings = content(next(activity, net.evraren.flying.settings.activity.SettingsActivity.class));
        ((EditText) settings.getChildAt(0)).setText("https://mirror/api/node");
        settings.getChildAt(1).performClick();
        assertEquals(List.of("https://mirror/api/node"), AppUtils.getApiUrls(app));
        menu(activity, R.id.action_exempt_app);
        // The app must request QUERY_ALL_PACKAGES so that the exempt list can see other packages.
        assertTrue(List.of(app.getPackageManager().getPackageInfo(app.getPackageName(), 4096).requestedPermissions).contains("android.permission.QUERY_ALL_PACKAGES"));
        ListView apps = content(next(activity, net.evraren.flying.exempt.activity.ExemptAppActivity.class));
        // The first row here is this app itself. Choosing it stores its package name followed by a
        // comma.
        apps.performItemClick(null, 0, 0);
        assertEquals(app.getPackageName() + ",", preference("exempt_apps"));
    }

    @Test
    public void profilesAreSavedReplacedAndAppended() throws Exception {
        // Saving before any node is loaded shows invalid_configuration; that toast is the first
        // one counted.
        menu(controller(false).get(), R.id.action_save_profile);
        assertEquals(app.getString(R.string.invalid_configuration), ShadowToast.getTextOfLatestToast());
        MainActivity activity = loaded(controller(true));
        // Saves 2, 3 and 4 use remarks JP 1, JP 1 and JP 2, and expect saves / 2 profiles, that is
        // 1, 1 and 2. A repeated remark replaces its profile, while a new remark is appended. The
        // toast count reaches the save number, since the invalid toast came first.
        for (int saves = 2; saves <= 4; saves++) {
            Globals.trojanConfig.setRemoteServerRemark(saves < 4 ? "JP 1" : "JP 2");
            menu(activity, R.id.action_save_profile);
            int toasts = saves;
            await(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals(saves / 2, ((profile.JsonProfileStore) activity.profileStore).loadProfiles().size());
        }
        assertEquals(app.getString(R.string.profile_saved), ShadowToast.getTextOfLatestToast());
        // A fresh config filled by a new activity takes the last saved profile, JP 2.
        Globals.trojanConfig = new TrojanConfig();
        controller(false).get();
        assertEquals("JP 2", Globals.trojanConfig.getRemoteServerRemark());
    }

    @Test
    public void freshCacheIsAppliedAndFailedAdsRetriedAndAdFreeDevicesGetNone() throws Exception {
        // The cached config sets an ad retry limit of 2 and ad unit ids, and lists this device's
        // hash in adFreeRule.
        SecureStore.put(app, "3", "{\"adRetryLimit\": 2, \"bannerAdUnitId\": \"b\", \"interstitialAdUnitId\": \"i\", \"adFreeRule\": [\"" + AppUtils.getDeviceHash(app) + "\"]}");
        // A fetch time one second old keeps the cache fresh, so the activity sends no key to the
        // server.
        SecureStore.writeMeta(app, "{\"2\": " + (System.currentTimeMillis() - 1000) + "}");
        ActivityController<MainActivity> controller = controller(true);
        assertTrue(server.keys.isEmpty());
        MainActivity.BannerAdListener banner = controller.get().bannerAdListener;
        // Five seconds let the interstitial loader use both of its attempts.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(2, controller.get().interstitialLoader.callback.attempts);
        // Stopping the activity pauses the banner view.
        controller.pause().stop();
        assertTrue(banner.adView.paused);
        // A banner never loaded loads anew on resume: three loads.
        controller.start().resume();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(3, banner.retryCount);
        // Destroying the activity destroys the banner view as well.
        controller.destroy();
        assertTrue(banner.adView.destroyed);
        // With a fetch time a minute old, refreshIfStale(false) on the destroyed activity returns
        // false.
        SecureStore.writeMeta(app, "{\"2\": " + (System.currentTimeMillis() - 60000) + "}");
        assertFalse(controller.get().refreshIfStale(false));
    }
}

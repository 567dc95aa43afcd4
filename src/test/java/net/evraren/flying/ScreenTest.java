package net.evraren.flying;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import config.Globals;
import core.AppUtils;
import core.HttpClients;
import core.SecureStore;

import java.io.File;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The older main screen by explicit intent, with Android's part: the node API stand-in named by
 * api_urls, the preferences provider, the service binding, the VPN permission given. Hosts other
 * than 127.0.0.1 answer 404.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VpnBuilderShadow.class)
public abstract class ScreenTest {
    Application app;
    NodeApiServer server;
    ServiceController<ProxyService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Globals.filesDir = app.getFilesDir().getPath();
        Globals.trojanConfig = new TrojanConfig();
        server = new NodeApiServer(new File("stubs/nodes.json"), 60);
        AppUtils.preferences(app).edit().putString("api_urls", server.url("/api/node")).commit();
        route(chain -> chain.request().url().host().equals("127.0.0.1") ? chain.proceed(chain.request()) : answer(chain.request(), 404, ""));
        Robolectric.setupContentProvider(PreferencesProvider.class, "net.evraren.flying");
        Intent bind = new Intent(app, ProxyService.class);
        service = Robolectric.buildService(ProxyService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.get().onBind(bind));
        ShadowVpnService.setPrepareResult(null);
    }

    static void route(Interceptor interceptor) {
        HttpClients.CLIENT = new OkHttpClient.Builder().addInterceptor(interceptor).build();
    }

    static Response answer(Request request, int code, String body) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("-").body(ResponseBody.create(body, null)).build();
    }

    static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    MainActivity start(boolean termsAccepted) {
        SecureStore.put(app, "1", termsAccepted ? "1" : "");
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    MainActivity loaded() throws Exception {
        MainActivity activity = start(true);
        await(() -> activity.apiResponse != null && !activity.loadingDialog.isShowing());
        return activity;
    }

    /** Taps the switch; Android's part: the service gets the intent it was started with. */
    void toggle(MainActivity activity) throws Exception {
        shadowOf(app).clearStartedServices();
        activity.vpnSwitchImage.performClick();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}

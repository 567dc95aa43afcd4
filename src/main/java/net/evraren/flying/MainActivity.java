/*
 * Runs the app's main VPN screen, from first launch to connect and disconnect. On create it either
 * shows the terms dialog, rebuilds a connected screen from saved state and cached data, or starts
 * a background fetch of the node list whose result is posted back to the main thread.
 * applyApiResponse turns a parsed response into dialogs, one-time ad SDK setup, a banner, an
 * interstitial load and a node choice. The switch asks for VPN permission and starts ConnectTask,
 * or stops the proxy. The bound service reports state through onStateChanged, which sets vpnState
 * and the switch image; remoteService is shared with menu handlers under serviceLock.
 */
package net.evraren.flying;

import actions.AcceptTermsListener;
import actions.BannerRetryTask;
import actions.CancelPermissionListener;
import actions.ConfirmPermissionListener;
import actions.ConnectTask;
import actions.DenyTermsListener;
import actions.GlobalProxyClickListener;
import actions.MainDelayedTask;
import actions.NodeListLoadedTask;
import actions.ProfileSavedTask;
import actions.ReportAdTask;
import actions.SelectNodeResultCallback;
import actions.SelectNodeTask;
import actions.ShareClickListener;

import ads.AdsError;
import ads.AdsListener;
import ads.AdsRequest;
import ads.BannerSize;
import ads.BannerView;
import ads.BaseBannerView;
import ads.LoadError;

import adsclient.AdsConfig;
import adsclient.AdsInitializer;
import adsclient.BackgroundInitTask;
import adsclient.ExecutorInitTask;
import adsclient.InitStatusListener;

import adsinternal.AdapterCreator;
import adsinternal.AdsExecutors;
import adsinternal.AdsLog;
import adsinternal.FlagRegistry;
import adsinternal.InitFlags;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import config.Globals;

import connection.ServiceConnector;

import core.AppUtils;
import core.HeartbeatTask;
import core.HttpClients;
import core.Node;
import core.NodeResponse;
import core.NodeSortKey;
import core.SameNodePredicate;
import core.SavedNode;
import core.SecureStore;
import core.UsageRecord;

import dialog.LoadingDialog;

import executor.AppExecutors;
import executor.BackgroundTask;

import fullscreen.FullscreenAd;
import fullscreen.FullscreenAdLoadCallback;
import fullscreen.FullscreenContentCallback;

import helper.ProxyHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.io.CloseableKt;

import net.evraren.flying.exempt.activity.ExemptAppActivity;
import net.evraren.flying.settings.activity.SettingsActivity;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

import profile.JsonProfileStore;
import profile.ProfileStore;

import service.TrojanService;

import storage.TrojanConfigFile;

/**
 * Main page. Trigger VpnService & start SelectNodeActivity
 * 首页。启动 VpnService 和节点选择界面
 */
public class MainActivity extends AppCompatActivity implements ServiceConnector.Callback, View.OnClickListener {
    public static final int NONE = 0;
    public ActivityResultLauncher<Intent> vpnPermissionLauncher;
    public ActivityResultLauncher<Intent> exemptAppLauncher;
    public ActivityResultLauncher<Intent> selectNodeLauncher;
    /**
     * Starts at -1 and is then set only by onStateChanged. The switch treats -1 and 3 as off and 1
     * as connected, and ignores other values; onBackPressed and onSaveInstanceState also test for
     * 1.
     */
    public int vpnState = -1;
    public ImageView vpnSwitchImage;
    public ImageView countryFlagImage;
    public TextView globalProxyText;
    public TextView tipsText;
    public Node selectedNode;
    public final ServiceConnector connectionHelper;
    /**
     * Written by the service connection callbacks and read by the menu handlers, always under
     * serviceLock; it is null until the service connects and again after it disconnects.
     */
    public volatile TrojanService remoteService;
    public final Object serviceLock;
    public ProfileStore profileStore;
    /**
     * Set whenever apiResponse is replaced, whether from the network in fetchNodeList or from the
     * cache in refreshIfStale.
     */
    public long lastFetchTime;
    /**
     * Null until the first fetch or cache read. loadInterstitialAd and InterstitialLoader read it,
     * so both must run after it is set.
     */
    public NodeResponse apiResponse;
    public HeartbeatTask heartbeatTask;
    public BannerAdListener bannerAdListener;
    public InterstitialLoader interstitialLoader;
    /**
     * Set to this in onCreate. The static helpers and the dialogs use it as their context.
     */
    public Activity currentActivity;
    public LoadingDialog loadingDialog;
    /**
     * The three interstitial slots, numbered 1 to 3. They are read and written only through
     * getInterstitialAd and setInterstitialAd.
     */
    public FullscreenAd firstInterstitialAd;
    public FullscreenAd secondInterstitialAd;
    public FullscreenAd thirdInterstitialAd;
    /**
     * True from onStop until the next onResume.
     */
    public boolean isPaused;

    public MainActivity() {
        // Created once per activity. It is bound in onCreate and unbound in onDestroy, and it
        // delivers the service callbacks further down.
        this.connectionHelper = new ServiceConnector(true);
        this.remoteService = null;
        this.serviceLock = new Object();
        this.selectedNode = null;
        this.lastFetchTime = 0L;
        this.vpnState = -1;
        this.isPaused = false;
    }

    /**
     * Keeps a per-day counter of ad clicks. The banner passes slot 5 and interstitials pass their
     * own slot. When the stored day differs from today the count starts again. For example, a
     * record of an earlier day with count 4 becomes today with count 1, while a record of today
     * with count 4 becomes 5. The updated record is written back before the report is queued with
     * the slot and the new count.
     */
    public static void reportDailyUsage(MainActivity mainActivity, int adSlot) {
        Activity activity = mainActivity.currentActivity;
        UsageRecord usageRecord = AppUtils.loadUsageRecord(activity);
        String previousDate = usageRecord.day;
        // formatDay is given seconds, so the millisecond clock is divided by 1000 first.
        String currentDate = AppUtils.formatDay(System.currentTimeMillis() / 1000L);
        if (!previousDate.equals(currentDate)) {
            usageRecord.count = 0;
        }

        usageRecord.count++;
        usageRecord.day = currentDate;
        // This is the same stored record that fetchNodeList updates with the API version. Both do
        // read-modify-write under key "5" with no shared lock.
        SecureStore.put(activity, "5", JNIHelper.encode(usageRecord.toString(), 3));
        int adTypeEnum = usageRecord.count;
        AppExecutors.Holder.INSTANCE.background.execute(new ReportAdTask(mainActivity, adSlot, adTypeEnum));
    }

    /**
     * Slot numbers other than 1 to 3 are ignored, so the ad is not stored anywhere.
     */
    public static void setInterstitialAd(MainActivity mainActivity, int adSlot, FullscreenAd interstitialAd) {
        switch (adSlot) {
            case 1:
                mainActivity.firstInterstitialAd = interstitialAd;
                break;
            case 2:
                mainActivity.secondInterstitialAd = interstitialAd;
                break;
            case 3:
                mainActivity.thirdInterstitialAd = interstitialAd;
                break;
            default:
                break;
        }
    }

    /**
     * Returns null both for an empty slot and for an unknown slot number.
     */
    public static FullscreenAd getInterstitialAd(MainActivity mainActivity, int adSlot) {
        switch (adSlot) {
            case 1:
                return mainActivity.firstInterstitialAd;
            case 2:
                return mainActivity.secondInterstitialAd;
            case 3:
                return mainActivity.thirdInterstitialAd;
            default:
                return null;
        }
    }

    /**
     * Blocking network call, run only from a background task. It tries the fixed primary endpoint,
     * then the URLs from AppUtils.getApiUrls, then a fixed backup, and stops at the first URL that
     * yields a non-empty body. It then parses the body, even an empty one, into apiResponse,
     * stamps lastFetchTime and returns the raw text.
     */
    public static String fetchNodeList(MainActivity mainActivity) {
        ArrayList<String> rawUrls = AppUtils.getApiUrls(mainActivity.currentActivity);
        String deviceId = AppUtils.getDeviceHash(mainActivity.currentActivity);
        String endpoint = "https://api.node-service.example/api/node";
        ArrayList<String> urls = new ArrayList<>();
        urls.add(endpoint);
        urls.addAll(rawUrls);
        urls.add("https://backup.node-service.example/api/node");
        String responseBody = "";
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            // The device info JSON is rebuilt for each URL, and the device hash is added under
            // "h".
            JSONObject nodeRequestInfo = IgniterApplication.deviceInfo.toJson();
            try {
                nodeRequestInfo.put("h", deviceId);
            } catch (JSONException exception) {
                // the request is sent without the device hash
            }
            for (int retries = 0; retries < 3; retries++) {
                // The backoff doubles: 2000 ms, 4000 ms and 8000 ms for attempts 0, 1 and 2. Each
                // URL gets at most three attempts.
                int delayMs = (1 << (retries + 1)) * 1000;
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                // The device data travels encoded in header "k". No method is set on the builder,
                // so OkHttp sends a GET.
                builder.addHeader("k", JNIHelper.encode(nodeRequestInfo.toString(), 2));
                Request request = builder.build();
                try {
                    Response response = HttpClients.CLIENT.newCall(request).execute();
                    int statusCode = response.code();
                    // A non-2xx response has its body closed first. The branches below then decide
                    // whether to move on, fail the attempt, or wait and retry.
                    if (statusCode < 200 || statusCode > 299) {
                        CloseableKt.closeFinally(response.body().source(), null);
                        // client errors are not retried, the next url is tried instead
                        if (statusCode >= 400 && statusCode < 500) {
                            break;
                        }
                        // Any status below 400 that is not 2xx becomes an IOException. The catch
                        // below turns that into a sleep and the next attempt. A 5xx sleeps and
                        // retries directly. For example, three 503 replies wait 2 s, 4 s and 8 s
                        // before the next URL is tried.
                        if (statusCode < 500) {
                            throw new IOException(response.toString());
                        }
                        try {
                            Thread.sleep(delayMs);
                        } catch (InterruptedException exception2) {
                            exception2.printStackTrace();
                        }
                        continue;
                    }
                    ResponseBody body = response.body();
                    BufferedSource source = body.source();
                    String text;
                    try {
                        MediaType contentType = body.contentType();
                        Charset charset;
                        // The charset comes from Content-Type and falls back to UTF-8.
                        // readBomAsCharset lets a byte order mark at the start of the body
                        // override either one.
                        if (contentType == null || (charset = contentType.charset(StandardCharsets.UTF_8)) == null) {
                            charset = StandardCharsets.UTF_8;
                        }
                        text = source.readString(Util.readBomAsCharset(source, charset));
                    } catch (Throwable error) {
                        // The source is closed with the pending error, so a failure while closing
                        // does not hide the read error.
                        CloseableKt.closeFinally(source, error);
                        throw error;
                    }
                    CloseableKt.closeFinally(source, null);
                    // A 2xx reply with an empty body still ends the retry loop. The empty check
                    // that follows then sends control on to the next URL.
                    responseBody = text;
                    break;
                } catch (Exception exception3) {
                    exception3.printStackTrace();
                    try {
                        Thread.sleep(delayMs);
                    } catch (InterruptedException exception4) {
                        // retry right away
                    }
                }
            }
            if (!AppUtils.isEmpty(responseBody)) {
                break;
            }
        }

        // If every URL failed, the empty string is still parsed, so apiResponse is replaced in
        // every case.
        mainActivity.apiResponse = AppUtils.parseNodeResponse(responseBody);
        mainActivity.lastFetchTime = System.currentTimeMillis();
        Activity activity = mainActivity.currentActivity;
        // The server's version number is copied into the stored usage record under the same key
        // that reportDailyUsage writes.
        int apiVersion = mainActivity.apiResponse.version;
        UsageRecord usageRecord = AppUtils.loadUsageRecord(activity);
        usageRecord.version = apiVersion;
        SecureStore.put(activity, "5", JNIHelper.encode(usageRecord.toString(), 3));
        return responseBody;
    }

    /**
     * Returns true only when a cached response was loaded and applied. The cache time is read from
     * the meta JSON field "2", under the same lock other SecureStore users take on the class, and
     * the cached body is read from key "3". With forcePurge set, the age test is skipped and
     * whatever is stored under "3" is parsed.
     */
    public final boolean refreshIfStale(boolean forcePurge) {
        boolean isFresh = false;
        long currentTime = System.currentTimeMillis();
        long cacheExpiry;
        synchronized (SecureStore.class) {
            String meta = SecureStore.readMeta(this);
            if (AppUtils.isEmpty(meta)) {
                cacheExpiry = 0L;
            } else {
                try {
                    cacheExpiry = new JSONObject(meta).optLong("2", 0L);
                } catch (JSONException exception) {
                    // Meta that is present but not valid JSON is a hard failure, not a cache miss.
                    throw new RuntimeException("Invalid data");
                }
            }
        }
        String cachedJson = SecureStore.get(this, "3");
        // the cached response is used only if it was saved within the last minute
        if (!(cacheExpiry != 0L && cacheExpiry < currentTime && currentTime - cacheExpiry < 60000L && !AppUtils.isEmpty(cachedJson)) && !forcePurge) {
            return false;
        }
        this.lastFetchTime = System.currentTimeMillis();
        this.apiResponse = AppUtils.parseNodeResponse(cachedJson);
        // By this point apiResponse and lastFetchTime have already been replaced, even when a
        // non-zero error code makes the method return false.
        if (this.apiResponse.errorCode != 0) {
            return false;
        }
        this.applyApiResponse();
        AppUtils.debug(this.apiResponse);
        isFresh = true;
        return isFresh;
    }

    /**
     * Must run on the main thread because it creates dialogs and views. The steps run in this
     * order: error dialog, tips, notice, ad-free check, one-time ads SDK setup, banner,
     * interstitial, no-server dialog, node choice, then a delayed task.
     */
    public final void applyApiResponse() {
        AppUtils.debug(apiResponse);
        boolean isIgnore = false;
        // Error code 1 selects the parser message, 2 the network message, and any other value the
        // generic one. The method does not return here, so the remaining steps still run on
        // whatever the response holds.
        if (apiResponse.errorCode != 0) {
            String errorMessage = getString(R.string.api_unknown_failure);
            switch (apiResponse.errorCode) {
                case 1:
                    errorMessage = getString(R.string.api_parser_failure);
                    break;
                case 2:
                    errorMessage = getString(R.string.api_network_failure);
                    break;
                default:
                    break;
            }
            showMessageDialog(errorMessage);
            scheduleDelayedTask(500L);
        }
        // Tips are shown only when present. The view is made focusable in touch mode before
        // requestFocus is called on it.
        if (!AppUtils.isEmpty(apiResponse.tips)) {
            tipsText.setText(apiResponse.tips);
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setFocusableInTouchMode(true);
            tipsText.setFocusable(true);
            tipsText.requestFocus();
        }
        if (!AppUtils.isEmpty(apiResponse.notice)) {
            showMessageDialog(apiResponse.notice);
        }
        String serverErrorMessage = "";
        if (apiResponse.nodes.size() == 0) {
            serverErrorMessage = getString(R.string.error_no_server);
        }
        // The ad-free check empties both unit IDs before the banner and the interstitial loader
        // read them.
        if (AppUtils.isAdFree(this.currentActivity, apiResponse.adFreeRule)) {
            apiResponse.bannerAdUnitId = "";
            apiResponse.interstitialAdUnitId = "";
        }

        // The SDK flags are checked and set under stateLock, so only the first caller in the
        // process gets past this block. Any later call, from any activity instance, skips
        // initialization.
        AdsInitializer adsManager = AdsInitializer.getInstance();
        synchronized (adsManager.stateLock) {
            if (adsManager.initializing || adsManager.initialized) {
                isIgnore = true;
            } else {
                adsManager.initializing = true;
            }
        }
        if (!isIgnore) {
            synchronized (adsManager.settingsLock) {
                try {
                    adsManager.ensureSettingsManager(this);
                    adsManager.settingsManager.addInitListener(new InitStatusListener(adsManager));
                    adsManager.settingsManager.setAdapterCreator(new AdapterCreator());
                } catch (RemoteException remoteException) {
                    AdsLog.error("MobileAdsSettingManager initialization failed", remoteException);
                }

                FlagRegistry.init(this);
                // Initialization runs on the ads background executor when both the ON_BACKGROUND
                // flag and the off-main-thread flag are on. It uses the secondary executor when
                // ON_EXECUTOR and the off-main-thread flag are on. Otherwise it runs synchronously
                // on this thread.
                if ((Boolean) InitFlags.ON_BACKGROUND.get() && (Boolean) AdsConfig.INSTANCE.flagReader.read(FlagRegistry.INIT_OFF_MAIN_THREAD)) {
                    AdsLog.info("Initializing on bg thread");
                    AdsExecutors.BACKGROUND.execute(new BackgroundInitTask(adsManager, this, 0));
                } else if ((Boolean) InitFlags.ON_EXECUTOR.get() && (Boolean) AdsConfig.INSTANCE.flagReader.read(FlagRegistry.INIT_OFF_MAIN_THREAD)) {
                    AdsExecutors.SECONDARY.execute(new ExecutorInitTask(adsManager, this, 0));
                } else {
                    AdsLog.info("Initializing on calling thread");
                    adsManager.initializeNow(this);
                }
            }
        }

        RelativeLayout rootLayout = findViewById(R.id.vpn_page);
        // The rules ABOVE, BELOW,
        // CENTER_HORIZONTAL and CENTER_VERTICAL, placing the banner between the switch and the
        // node selector.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.vpnSwitchImage);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.selectNodeViewGroup);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Each call creates a new banner, adds it to the page and points bannerAdListener at it.
        // The lifecycle methods pause, resume and destroy only the banner held by the current
        // listener.
        BannerSize adSize = BannerSize.BANNER;
        BannerView adView1 = new BannerView(this);
        adView1.setAdSize(adSize);
        adView1.setId(View.generateViewId());
        adView1.setAdUnitId(apiResponse.bannerAdUnitId);
        adView1.setLayoutParams(layoutParams);
        rootLayout.addView(adView1, layoutParams);
        bannerAdListener = new BannerAdListener(adView1, 5);
        adView1.setAdListener(bannerAdListener);
        bannerAdListener.loadAd();
        loadInterstitialAd();

        // The no-server message is shown only after the ad setup above has run.
        if (!AppUtils.isEmpty(serverErrorMessage)) {
            showMessageDialog(serverErrorMessage);
        }

        // prefer the last used node, else the first node in sort order
        Node cachedNode = loadCachedNode();
        ArrayList<Node> nodes = apiResponse.nodes;
        Node bestNode = null;
        if (nodes != null && nodes.size() != 0) {
            List<Node> options;
            // SameNodePredicate picks the nodes that match the cached node, and the first match
            // wins. Without a match, nodes are sorted ascending by NodeSortKey. The sort is
            // stable, so sort keys 3, 1, 1 choose the second node.
            if (cachedNode != null && (options = nodes.stream()
                    .filter(new SameNodePredicate(cachedNode))
                    .collect(Collectors.toList())).size() > 0) {
                bestNode = options.get(0);
            } else {
                List<Node> sorted = nodes.stream()
                        .sorted(Comparator.comparingInt(NodeSortKey.INSTANCE))
                        .collect(Collectors.toList());
                if (sorted.size() > 0) {
                    bestNode = sorted.get(0);
                }
            }
        }
        // bestNode is null when the list is empty or null. openNodeLink then falls back to
        // selectedNode.
        openNodeLink(bestNode);
        scheduleDelayedTask(500L);
    }

    /**
     * Requires apiResponse to be set, because the process exits otherwise. The loader is created
     * on the first call and keeps the unit ID and retry limit taken from the response current at
     * that time.
     */
    public final void loadInterstitialAd() {
        if (apiResponse == null) {
            System.exit(0);
        }
        if (interstitialLoader == null) {
            interstitialLoader = new InterstitialLoader(1);
        }

        if (interstitialLoader != null) {
            FullscreenAd interstitialAd = getInterstitialAd(this, 1);
            // A load starts only when slot 1 is empty. The slot is emptied again when the ad is
            // dismissed or fails to show. Resetting the callback's attempts gives each new load
            // its full retry budget.
            if (interstitialAd == null) {
                InterstitialLoadCallback callback = interstitialLoader.callback;
                callback.attempts = 0;
                callback.ad = null;
                AdsRequest.Builder adBuilder = new AdsRequest.Builder();
                AdsRequest adRequest = new AdsRequest(adBuilder);
                FullscreenAd.load(currentActivity, callback.adUnitId, adRequest, callback);
            }
        }
    }

    /**
     * A fresh cache is applied without any network call. Otherwise a loading dialog is shown and
     * the fetch runs in the background. Its text is posted to the main thread with zero delay
     * through NodeListLoadedTask.
     */
    public final void fetchNodesInBackground() {
        if (refreshIfStale(false)) {
            return;
        }
        showLoadingDialog(null);
        AppExecutors.Holder.INSTANCE.background.execute(new BackgroundTask() {
            @Override
            public void runTask() {
                String response = fetchNodeList(MainActivity.this);
                AppExecutors.Holder.INSTANCE.mainHandler.postDelayed(new NodeListLoadedTask(MainActivity.this, response), 0L);
            }
        });
    }

    /**
     * Showing a dialog on a destroyed or finishing activity fails, so the method skips the dialog
     * in that case.
     */
    public final void showMessageDialog(String message) {
        if (currentActivity == null || currentActivity.isDestroyed() || currentActivity.isFinishing()) {
            return;
        }
        TextView messageView = new TextView(currentActivity);
        messageView.setText(message);
        // Only web links in server text become clickable.
        Linkify.addLinks(messageView, Linkify.WEB_URLS);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // 16dp of padding. At density 2.0 that is 32
        // px.
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, currentActivity.getResources().getDisplayMetrics());
        messageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        // The dialog is not cancelable, so only the OK button closes it.
        new AlertDialog.Builder(currentActivity)
                .setView(messageView)
                .setPositiveButton(getString(R.string.ok), null)
                .setCancelable(false)
                .show();
    }

    /**
     * A null or empty message selects the default loading text. A single dialog is created once
     * and reused, so later calls only change its text. onStateChanged dismisses it.
     */
    public final void showLoadingDialog(String message) {
        if (AppUtils.isEmpty(message)) {
            message = getString(R.string.exempt_app_loading_tip);
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.messageView.setText(message);
        loadingDialog.show();
    }

    /**
     * Key "4" holds a Base64 string of a serialized Node. A missing value, bad
     * Base64 or a failed readObject or cast all yield null.
     */
    public final Node loadCachedNode() {
        String encoded = SecureStore.get(this, "4");
        Node node = null;
        try {
            byte[] decoded = Base64.decode(encoded.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(decoded));
            Object object = input.readObject();
            input.close();
            node = (Node) object;
        } catch (Exception exception) {
            // no usable cached node
        }
        return node;
    }

    /**
     * Only the country code is handed to SelectNodeTask, which is posted to the main thread. The
     * node argument takes priority over selectedNode, and when both are null nothing is posted.
     */
    public final void openNodeLink(Node node) {
        String nodeLink = null;
        if (node != null) {
            nodeLink = node.countryCode;
        } else if (selectedNode != null) {
            nodeLink = selectedNode.countryCode;
        }
        if (nodeLink != null) {
            AppExecutors.Holder.INSTANCE.mainHandler.post(new SelectNodeTask(this, nodeLink));
        }
    }

    /**
     * While the switch shows on, the flag is dimmed and not clickable, so no other node can be
     * chosen during a connection.
     */
    public final void updateSwitchState(boolean showOn) {
        if (showOn) {
            vpnSwitchImage.setImageResource(R.drawable.switch_on);
            countryFlagImage.setClickable(false);
            countryFlagImage.setAlpha(0.5f);
        } else {
            vpnSwitchImage.setImageResource(R.drawable.switch_off);
            countryFlagImage.setClickable(true);
            countryFlagImage.setAlpha(1.0F);
        }
    }

    public void scheduleDelayedTask(long delayMs) {
        AppExecutors.Holder.INSTANCE.mainHandler.postDelayed(new MainDelayedTask(this, 0), delayMs);
    }

    /**
     * The host and latency are formatted into string resources. The toast uses the application
     * context rather than the activity.
     */
    public final void showConnectionToast(String host, boolean success, long latency, String errorMessage) {
        if (success) {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.connected_to__in__ms, new Object[]{host, String.valueOf(latency)}), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.failed_to_connect_to__, new Object[]{host, errorMessage}), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // While connected, Back sends the task to the background instead of finishing the
        // activity.
        if (vpnState == 1) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the country flag is routed here. The chosen node returns through
        // SelectNodeResultCallback.
        if (v.getId() == R.id.selectNodeCountryFlag) {
            selectNodeLauncher.launch(new Intent(this, SelectNodeActivity.class), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, because dialogs and static helpers use it as their context.
        currentActivity = this;
        setContentView(R.layout.activity_main);
        // All launchers are registered during onCreate, because AndroidX requires registration
        // before the activity is started.
        exemptAppLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
            }
        });
        vpnPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // RESULT_OK means the user granted the VPN permission, so the connection starts at
                // once. Any other result only shows a toast.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    showLoadingDialog(getString(R.string.connecting));
                    AppExecutors.Holder.INSTANCE.background.execute(new ConnectTask(MainActivity.this));
                } else {
                    Toast.makeText(currentActivity, R.string.PermissionCanceled, Toast.LENGTH_LONG).show();
                }
            }
        });
        selectNodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SelectNodeResultCallback(this));
        tipsText = findViewById(R.id.tips);
        ((TextView) findViewById(R.id.versionMain)).setText("3.7.0");
        ((ImageView) findViewById(R.id.shareIcon)).setOnClickListener(new ShareClickListener(this));
        vpnSwitchImage = findViewById(R.id.vpnSwitchImage);
        vpnSwitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VpnService.prepare returns null once permission is granted, and then the
                // connection starts directly. Otherwise a disclosure dialog comes first, and
                // ConfirmPermissionListener receives the system intent.
                if (vpnState == -1 || vpnState == 3) {
                    Intent intent = VpnService.prepare(MainActivity.this.getApplicationContext());
                    if (intent != null) {
                        // explain the VPN permission before the system dialog is shown
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(currentActivity);
                        Spanned disclosure = Html.fromHtml(MainActivity.this.getString(R.string.PermissionDisclosure));
                        builder.setMessage(disclosure);
                        builder.setNegativeButton(R.string.common_cancel, new CancelPermissionListener(MainActivity.this, 0));
                        builder.setPositiveButton(R.string.ok, new ConfirmPermissionListener(MainActivity.this, intent));
                        builder.show();
                    } else {
                        MainActivity.this.showLoadingDialog(MainActivity.this.getString(R.string.connecting));
                        AppExecutors.Holder.INSTANCE.background.execute(new ConnectTask(MainActivity.this));
                    }
                } else if (vpnState == 1) {
                    ProxyHelper.stopProxy(MainActivity.this.getApplicationContext());
                }
            }
        });
        countryFlagImage = findViewById(R.id.selectNodeCountryFlag);
        countryFlagImage.setOnClickListener(this);
        globalProxyText = findViewById(R.id.globalProxy);
        Uri providerUri = Uri.parse("content://net.evraren.flying/preferences");
        // The preference defaults to true, and true selects the globalProxyOff string.
        boolean proxyEnabled = ProxyHelper.getBoolean(this.getContentResolver(), providerUri, "enable_clash", true);
        globalProxyText.setText(proxyEnabled ? R.string.globalProxyOff : R.string.globalProxyON);
        globalProxyText.setOnClickListener(new GlobalProxyClickListener(this));
        // The CA certificate is copied out first, because its path is set on the global Trojan
        // config right after.
        AppUtils.copyRawResource(this, R.raw.cacert, Globals.getCaCertPath(), true);
        AppUtils.copyRawResource(this, R.raw.country, new java.io.File(Globals.filesDir, "Country.mmdb").getPath(), true);
        AppUtils.copyRawResource(this, R.raw.clash_config, Globals.getClashConfigPath(), false);
        Globals.trojanConfig.setCaCertPath(Globals.getCaCertPath());
        profileStore = new JsonProfileStore(Globals.getProfileListPath(), false, "", 0L);
        // Binding starts the service callbacks below: onServiceConnected, onServiceDisconnected,
        // onStateChanged and onTestResult.
        connectionHelper.bind(this, this);
        AppExecutors.Holder.INSTANCE.background.execute(new BackgroundTask() {
            @Override
            public void runTask() {
                // The preference write goes through the content provider on a background thread.
                ProxyHelper.putBoolean(MainActivity.this.getContentResolver(), Uri.parse("content://net.evraren.flying/preferences"), "first_start", false);
            }
        });
        String termsKey = SecureStore.get(this, "1");
        // An empty key "1" shows the non-cancelable terms dialog. This branch starts no fetch.
        if (AppUtils.isEmpty(termsKey)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.term_of_service_title);
            builder.setMessage(Html.fromHtml(getString(R.string.term_of_service_content)));
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.term_of_service_deny, DenyTermsListener.INSTANCE);  //不同意
            builder.setPositiveButton(R.string.term_of_service_accept, new AcceptTermsListener(this));   //同意
            builder.show();
        } else if (savedInstanceState != null) {
            String hash = savedInstanceState.getString("r", null);
            if (AppUtils.isEmpty(hash)) {
                System.exit(0);
            }
            SavedNode restored = new Gson().fromJson(hash, SavedNode.class);
            boolean fresh = refreshIfStale(true);
            if (!fresh || restored == null || AppUtils.isEmpty(restored.countryCode)) {
                System.exit(0);
            }
            // The restored screen shows the saved flag and the on switch without fetching.
            countryFlagImage.setImageResource(AppUtils.getFlagResource(restored.countryCode));
            updateSwitchState(true);
        } else {
            fetchNodesInBackground();
        }
    }

    @Override
    public void onDestroy() {
        // The banner view is destroyed before super.onDestroy, and the service is unbound after
        // it.
        BannerAdListener listener = bannerAdListener;
        if (listener != null) {
            BaseBannerView view = listener.adView;
            if (view != null) {
                view.destroy();
            }
        }
        super.onDestroy();
        connectionHelper.unbind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.action_exempt_app:
                exemptAppLauncher.launch(new Intent(this, ExemptAppActivity.class), null);
                return true;
            case R.id.action_save_profile:
                // An invalid config only shows a toast. Otherwise the config file is written in
                // the background, and the profile list is updated when the config has an
                // identifier.
                if (!Globals.trojanConfig.isValidRunningConfig()) {
                    Toast.makeText(this, R.string.invalid_configuration, Toast.LENGTH_SHORT).show();
                } else {
                    AppExecutors.Holder.INSTANCE.background.execute(new BackgroundTask() {
                        @Override
                        public void runTask() {
                            TrojanConfig t = Globals.trojanConfig;
                            TrojanConfigFile.write(t, Globals.getTrojanConfigPath());
                            JsonProfileStore store = (JsonProfileStore) profileStore;
                            String identifier = t.getIdentifier();
                            if (identifier != null) {
                                // replace the stored profile with the same identifier, else append it
                                boolean replaced = false;
                                // The list is scanned from the end, so the last profile with an
                                // equal identifier is replaced. For example, [a, b, a] with
                                // identifier a replaces the third entry, and with c the list
                                // becomes [a, b, a, c]. The cast requires loadProfiles to return
                                // an ArrayList.
                                List<TrojanConfig> profiles = store.loadProfiles();
                                ArrayList<TrojanConfig> editable = (ArrayList<TrojanConfig>) profiles;
                                for (int i = editable.size() - 1; i >= 0; i--) {
                                    TrojanConfig config = editable.get(i);
                                    if (config != null && identifier.equals(config.getIdentifier())) {
                                        editable.set(i, t);
                                        replaced = true;
                                        break;
                                    }
                                }
                                if (!replaced) {
                                    editable.add(t);
                                }
                                store.saveProfiles(profiles);
                            }
                            // ProfileSavedTask is posted even when a null identifier skips the
                            // profile list.
                            runOnUiThread(new ProfileSavedTask(MainActivity.this, true));
                        }
                    });
                }
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_share_link:
                return true;
            case R.id.action_show_develop_info_logcat:
                TrojanService remote;
                // The reference is copied under the lock, and the remote call is made outside it,
                // so no binder call holds serviceLock.
                synchronized (this.serviceLock) {
                    remote = remoteService;
                }
                if (remote != null) {
                    try {
                        remote.showDevelopInfoInLogcat();
                    } catch (RemoteException exception) {
                        exception.printStackTrace();
                    }
                }
                return true;
            case R.id.action_test_connection:
                TrojanService remote2;
                synchronized (this.serviceLock) {
                    remote2 = remoteService;
                }
                if (remote2 == null) {
                    // With no bound service, a failure toast is shown with latency 0. A successful
                    // call reports back later through onTestResult.
                    showConnectionToast("https://www.google.com", false, 0L, getString(R.string.trojan_service_not_available));
                } else {
                    try {
                        remote2.testConnection("https://www.google.com");
                    } catch (RemoteException exception) {
                        showConnectionToast("https://www.google.com", false, 0L, getString(R.string.trojan_service_error));
                        exception.printStackTrace();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Copies each field of the saved Trojan config file into the global config. When the file
        // cannot be read, the global config is left unchanged.
        TrojanConfig parsed = TrojanConfigFile.read(Globals.getTrojanConfigPath());
        AppUtils.debug(savedInstanceState);
        AppUtils.debug(parsed);
        if (parsed != null) {
            TrojanConfig r = Globals.trojanConfig;
            r.setRemoteServerRemark(parsed.getRemoteServerRemark());
            r.setSNI(parsed.getSNI());
            r.setRemoteAddr(parsed.getRemoteAddr());
            r.setRemotePort(parsed.getRemotePort());
            r.setPassword(parsed.getPassword());
            r.setVerifyCert(parsed.getVerifyCert());
            r.setEnableIpv6(parsed.getEnableIpv6());
        }
    }

    @Override
    public void onResume() {
        // The heartbeat thread is started once per activity instance. The field survives pause and
        // resume, so later resumes do not start a second thread.
        if (heartbeatTask == null) {
            heartbeatTask = new HeartbeatTask();
            new Thread(heartbeatTask).start();
        }
        isPaused = false;

        BannerAdListener listener = bannerAdListener;
        if (listener != null) {
            BaseBannerView view = listener.adView;
            if (view != null) {
                // A banner that never finished loading starts a fresh load with a reset retry
                // count. A loaded banner is only resumed.
                if (!listener.isLoaded) {
                    listener.loadAd();
                } else {
                    view.resume();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a connected screen saves state. It stores the country code of selectedNode, or else
        // of the cached node, as JSON under "r" for the restore path in onCreate.
        if (vpnState == 1) {
            SavedNode nodeState = new SavedNode();
            boolean stored = false;
            if (selectedNode != null) {
                nodeState.countryCode = selectedNode.countryCode;
                stored = true;
            } else {
                Node cached = loadCachedNode();
                if (cached != null) {
                    nodeState.countryCode = cached.countryCode;
                    stored = true;
                }
            }
            if (stored) {
                outState.putString("r", nodeState.toString());
            }
        }
    }

    @Override
    public void onStop() {
        // Pauses the current banner and marks the activity paused before super.onStop.
        isPaused = true;

        BannerAdListener listener = bannerAdListener;
        if (listener != null) {
            BaseBannerView view = listener.adView;
            if (view != null) {
                view.pause();
            }
        }
        super.onStop();
    }

    @Override
    public void onServiceConnected(TrojanService service) {
        synchronized (serviceLock) {
            remoteService = service;
        }
    }

    @Override
    public void onServiceDisconnected() {
        synchronized (serviceLock) {
            remoteService = null;
        }
    }

    @Override
    public void onStateChanged(int state) {
        // State 1 means connected. Every state change dismisses the loading dialog, which ends the
        // connecting wait started by the switch.
        vpnState = state;
        updateSwitchState(state == 1);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onTestResult(String url, boolean connected, long delay, String error) {
        // Results of testConnection calls from the menu come back through this method and end as a
        // toast.
        showConnectionToast(url, connected, delay, error);
    }

    // Nested/Inner Classes

    public class InterstitialLoader {
        public InterstitialLoadCallback callback;

        /**
         * Slot 1 uses the response's interstitial unit ID, slots 2 to 4 use null, and any other
         * slot uses an empty string. apiResponse must already be set.
         */
        public InterstitialLoader(int slot) {
            String serverKey;
            switch (slot) {
                case 1:
                    serverKey = apiResponse.interstitialAdUnitId;
                    break;
                case 2:
                    serverKey = null;
                    break;
                case 3:
                    serverKey = null;
                    break;
                case 4:
                    serverKey = null;
                    break;
                default:
                    serverKey = "";
                    break;
            }
            // The callback is built with index 1, so any ad it loads is stored in slot 1.
            callback = new InterstitialLoadCallback(1, apiResponse.adRetryLimit, serverKey);
        }
    }

    /**
     * Watches a shown interstitial for one slot. A click counts toward the daily usage report.
     * Dismissal or a failure to show empties the slot, so the next loadInterstitialAd call can
     * load again.
     */
    public class InterstitialContentCallback extends FullscreenContentCallback {
        public int adSlot;

        public InterstitialContentCallback(int slot) {
            this.adSlot = slot;
        }

        @Override
        public void onAdClicked() {
            reportDailyUsage(MainActivity.this, this.adSlot);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            setInterstitialAd(MainActivity.this, this.adSlot, null);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdsError error) {
            setInterstitialAd(MainActivity.this, this.adSlot, null);
        }

        @Override
        public void onAdImpression() {
            if (this.adSlot == 2) {
                throw null;
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
        }
    }

    /**
     * Tracks loading for one interstitial slot. A failure retries after one second until the limit
     * is reached. A successful load stores the ad in its slot and attaches a content callback.
     */
    public class InterstitialLoadCallback extends FullscreenAdLoadCallback {
        public FullscreenAd ad;
        public int attempts;
        public int index;
        public String adUnitId;
        public long retryLimit;

        public InterstitialLoadCallback(int slot, long retryLimit, String adUnitId) {
            this.index = slot;
            this.adUnitId = adUnitId;
            this.retryLimit = retryLimit;
            this.attempts = 0;
            this.ad = null;
        }

        @Override
        public void onAdFailedToLoad(LoadError error) {
            // For example, with retryLimit 3 the first two failures each schedule a reload one
            // second later, and the third stops. A limit of 0 or 1 never retries. The same
            // callback instance is reused, so the counter carries over between attempts.
            if (++this.attempts < this.retryLimit) {
                AppExecutors.Holder.INSTANCE.mainHandler.postDelayed(() -> FullscreenAd.load(currentActivity, adUnitId, new AdsRequest(new AdsRequest.Builder()), this), 1000L);
            } else {
                this.ad = null;
            }
        }

        @Override
        public void onAdLoaded(Object ad) {
            // The loaded object must be a FullscreenAd. It goes into slot index before its content
            // callback is attached.
            FullscreenAd typedAd = (FullscreenAd) ad;
            setInterstitialAd(MainActivity.this, index, typedAd);
            typedAd.setContentCallback(new InterstitialContentCallback(index));
            this.ad = typedAd;
        }
    }

    /**
     * Loads one banner and tracks whether it loaded. Clicks count toward the daily usage report
     * with slot 5.
     */
    public class BannerAdListener extends AdsListener {
        public BannerView adView;
        public int retryCount;
        public boolean isLoaded;

        public BannerAdListener(BannerView adView, int retryCount) {
            this.isLoaded = false;
            this.adView = adView;
            this.retryCount = 0;
        }

        @Override
        public void onAdClicked() {
            reportDailyUsage(MainActivity.this, 5);
        }

        @Override
        public void onAdFailedToLoad(LoadError error) {
            // The first and second failures each schedule BannerRetryTask one second later, and
            // the third gives up. isLoaded stays false, so the next onResume calls loadAd again.
            if (++retryCount < 3) {
                AppExecutors.Holder.INSTANCE.mainHandler.postDelayed(new BannerRetryTask(this), 1000L);
            } else {
                isLoaded = false;
            }
        }

        @Override
        public void onAdLoaded() {
            isLoaded = true;
        }

        @Override
        public void onAdOpened() {
        }

        /**
         * Clears the loaded flag and the retry count, then requests a fresh ad for the same view.
         * Called from applyApiResponse and onResume.
         */
        public void loadAd() {
            isLoaded = false;
            retryCount = 0;
            try {
                BaseBannerView view = adView;
                view.loadAd(new AdsRequest(new AdsRequest.Builder()));
            } catch (Exception exception) {
                System.exit(0);
            }
        }
    }
}

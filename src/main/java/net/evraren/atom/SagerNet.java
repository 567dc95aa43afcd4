/*
 * Sets up the application in each of its processes. The constructor reads the process name and
 * derives the main and background flags, and attachBaseContext publishes the static instance.
 * onCreate then uses those flags to decide what to start. In the main and background processes it
 * first repairs the WebView data-directory lock. Every process then binds the Go runtime to this
 * context and initialises Libcore with its cache, files and data paths. Only the main process
 * applies the theme, creates the ad controller, registers for activity and process lifecycle
 * events and launches app initialisation.
 */
package net.evraren.atom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.lifecycle.ProcessLifecycleOwner;

import go.Seq;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import libcore.Libcore;

import unnamed.ActionFactory;
import unnamed.AdCallback;
import unnamed.AdController;
import unnamed.AdState;
import unnamed.AppInitTask;
import unnamed.AppLifecycle;
import unnamed.AppOpenAd;
import unnamed.ActivityLifecycleListener;
import unnamed.Async;
import unnamed.CoreCallback;
import unnamed.CrashHandler;
import unnamed.DefaultStore;
import unnamed.Launcher;
import unnamed.Settings;
import unnamed.StartupTask;
import unnamed.StoreFactory;
import unnamed.StringUtil;
import unnamed.ThemeHelper;
import unnamed.ThemeTask;
import unnamed.Util;
import unnamed.WebViewCleanupTask;

/**
 * Application class for every process of the package. The process name, read at construction,
 * decides the setup: "net.evraren.flying" is the main process, and a name ending in ":bg" is the
 * background process.
 */
public final class SagerNet extends Application implements AppLifecycle, Application.ActivityLifecycleCallbacks, ActivityLifecycleListener {
    /**
     * Set in attachBaseContext, so it is non-null before onCreate runs in every process.
     */
    public static SagerNet instance;
    public static Network underlyingNetwork;
    /** Stops the VPN service. */
    public static final unnamed.VpnController controller = unnamed.VpnController.INSTANCE;
    /**
     * Passed to Libcore.initCore in onCreate as both of its callback arguments.
     */
    public final CoreCallback callback = new CoreCallback();
    public final String processName;
    public final boolean isMainProcess;
    public final boolean isBackgroundProcess;

    /**
     * Holds the activity last started while no app-open ad was showing; showAppOpenAd does nothing
     * while it is null.
     */
    public Activity currentActivity;
    /**
     * These holders are lazy, so nothing is built at class load; each gets its own factory
     * argument and is created on its first getValue.
     */
    public static final Lazy datadir;
    public static final Lazy configDir;
    public static final Lazy externalAssets;
    public static final Lazy logDir;
    /**
     * The VPN service reads this value, casts it to PowerManager and creates its wake lock from
     * it.
     */
    public static final Lazy wakeLockBridge;
    /**
     * Per-instance lazy directory; onCreate creates it with mkdirs and passes its path to Libcore.
     */
    public final Lazy filesDir;

    static {
        int instance2 = 29;
        datadir = LazyKt.lazy(new DefaultStore(instance2));
        configDir = LazyKt.lazy(new StoreFactory(0));
        externalAssets = LazyKt.lazy(new StoreFactory(1));
        logDir = LazyKt.lazy(new StoreFactory(2));
        wakeLockBridge = LazyKt.lazy(new StoreFactory(3));
    }

    /**
     * Runs before attachBaseContext, so the process name comes from static APIs rather than the
     * context. Example: a process named net.evraren.flying:bg gets isMainProcess false and
     * isBackgroundProcess true, and the bare name gives the reverse.
     */
    public SagerNet() {
        this.filesDir = LazyKt.lazy(new ActionFactory(this, 4));
        String obj;
        if (Build.VERSION.SDK_INT >= 28) {
            obj = Application.getProcessName();
        } else {
            String packageName = "net.evraren.flying";
            try {
                // Older releases only expose the process name through the hidden ActivityThread API.
                Class<?> cc = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cc.getDeclaredMethod("currentProcessName", new Class[0]);
                Object invoke = declaredMethod.invoke(null, new Object[0]);
                obj = (String) invoke;
            } catch (Exception e) {
                // Any reflection failure falls back to the main process name, so such a process is
                // then set up as the main one.
                obj = packageName;
            }
        }
        this.processName = obj;
        this.isMainProcess = Objects.equals(this.processName, "net.evraren.flying");
        this.isBackgroundProcess = this.processName.endsWith(":bg");
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public final void showAppOpenAd() {
        // Nothing happens without a started activity. A missing ad is requested at once, but
        // showing one also needs showDelay to have passed since controller.startTime, app-open ads
        // enabled, at least 5000 ms since the last recorded action and no ad already on screen.
        // Example: with the delay passed and the last action 3000 ms ago, nothing is shown this
        // time.
        Activity activity = this.currentActivity;
        if (activity != null) {
            AdController controller = AdController.holder.getInstance();
            if (!controller.isAdAvailable()) {
                controller.loadAd();
            }
            if (System.currentTimeMillis() - controller.startTime >= controller.showDelay) {
                AdState state = AdState.holder.getInstance();
                long currentTimeMillis = System.currentTimeMillis() - state.lastActionTime;
                boolean isAppOpenDisabled = state.isAppOpenDisabled;
                long j = 5000;
                if (!isAppOpenDisabled && currentTimeMillis >= j && !controller.isShowingAd) {
                    if (!controller.isAdAvailable()) {
                        controller.loadAd();
                    } else {
                        // Set before show, so onActivityStarted stops replacing currentActivity
                        // while the ad is up.
                        controller.isShowingAd = true;
                        AppOpenAd appOpenAd = controller.appOpenAd;
                        if (appOpenAd != null) {
                            AdCallback adCallback = new AdCallback(controller);
                            appOpenAd.content.callback = adCallback;
                        }
                        if (appOpenAd != null) {
                            appOpenAd.show(activity);
                        }
                        // The show time is recorded here even when appOpenAd was null.
                        controller.lastShowTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Activities started while an ad is showing are not recorded, so currentActivity keeps the
        // one that was in front before.
        if (!AdController.holder.getInstance().isShowingAd) {
            this.currentActivity = activity;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Repeats the refresh done in onCreate, now on every configuration change.
        Util.updateConfiguration();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set before the coroutines launched at the end of onCreate.
        System.setProperty("kotlinx.coroutines.debug", "on");
        // Installed first, so a crash during the rest of start-up reaches CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.INSTANCE);
        // Other processes skip both the WebView lock handling and the cleanup task.
        if (this.isMainProcess || this.isBackgroundProcess) {
            if (Build.VERSION.SDK_INT >= 28) {
                // Release a stale WebView data-directory lock, or recreate the lock file when it cannot be taken.
                try {
                    HashSet<String> hashSet = new HashSet<>();
                    String absolutePath = getDataDir().getAbsolutePath();
                    String processName = Application.getProcessName();
                    // The platform does not let several processes share one WebView data
                    // directory, so each non-main process sets its own suffix. The app_webview_
                    // folder names checked below follow that suffix.
                    if (!"net.evraren.flying".equals(processName)) {
                        if (TextUtils.isEmpty(processName)) {
                            // An empty name falls back to the package name, so the suffix and the
                            // paths are not built from an empty string.
                            processName = getPackageName();
                        }
                        WebView.setDataDirectorySuffix(processName);
                        hashSet.add(absolutePath + "/app_webview_" + processName + "/webview_data.lock");
                        // A second directory with the app_hws_webview prefix is added only when
                        // the manufacturer string matches.
                        if (Build.MANUFACTURER.contains("HUAWEI")) {
                            hashSet.add(absolutePath + "/app_hws_webview_" + processName + "/webview_data.lock");
                        }
                    } else {
                        hashSet.add(absolutePath + "/app_webview/webview_data.lock");
                        hashSet.add(absolutePath + "/app_webview_" + processName + "/webview_data.lock");
                        if (Build.MANUFACTURER.contains("HUAWEI")) {
                            hashSet.add(absolutePath + "/app_hws_webview/webview_data.lock");
                            hashSet.add(absolutePath + "/app_hws_webview_" + processName + "/webview_data.lock");
                        }
                    }
                    // Only the first existing lock file is handled.
                    for (String str : hashSet) {
                        // HashSet iteration order is unspecified, so when several lock files exist
                        // it is not fixed which one is handled.
                        File file = new File(str);
                        if (file.exists()) {
                            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                                // A successful tryLock means no other holder, so the lock is
                                // released at once. A null result means another process holds it,
                                // and the file is deleted and recreated empty.
                                FileLock lock = raf.getChannel().tryLock();
                                if (lock != null) {
                                    lock.close();
                                } else {
                                    boolean deleted = file.delete();
                                    try {
                                        if (deleted && !file.exists()) {
                                            file.createNewFile();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                // If opening or locking fails, including when a lock is already
                                // held inside this process, the file is also deleted and recreated
                                // when it exists.
                                e.printStackTrace();
                                if (file.exists() && file.delete()) {
                                    try {
                                        if (!file.exists()) {
                                            file.createNewFile();
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                            break;
                        }
                    }
                } catch (Exception e5) {
                    // A failure anywhere in the lock handling is only logged, so start-up
                    // continues. The log tag is the simple class name taken from stack frame 4.
                    Libcore.nekoLogPrintln("[Error] [" + StringUtil.afterLast(Thread.currentThread().getStackTrace()[4].getClassName(), ".") + "] " + Util.describe(e5));
                }
            }
            Async.run(new WebViewCleanupTask(this, null));
        }
        // Gives the gomobile runtime this context, before Libcore.initCore below is called.
        Seq.setContext(this);
        Util.updateConfiguration();
        ((File) this.filesDir.getValue()).mkdirs();
        // Each directory path is given a trailing slash, so Libcore receives prefixes such as a
        // cache path ending in cache/.
        String absolutePath3 = getCacheDir().getAbsolutePath() + "/";
        String absolutePath4 = getFilesDir().getAbsolutePath() + "/";
        String absolutePath5 = ((File) this.filesDir.getValue()).getAbsolutePath() + "/";
        String currentProcess = processName;
        // The log level and debug flag are read from settings once, at initialisation time.
        int intValue = ((Number) Settings.logLevel.get()).intValue();
        boolean debugEnabled = Settings.debugLevel() > 0;
        CoreCallback coreCallback = this.callback;
        Libcore.initCore(currentProcess, absolutePath3, absolutePath4, absolutePath5, intValue, debugEnabled, coreCallback, coreCallback);
        // Setup for the main process only: the theme is applied before any activity is created,
        // then the object registers as activity callback, which feeds currentActivity, and as a
        // process lifecycle observer.
        if (this.isMainProcess) {
            int i = ((Number) Settings.appTheme.get()).intValue();
            setTheme(ThemeHelper.themeFor(i));
            ThemeHelper.apply();
            Async.run(new ThemeTask(null));
            // Called only for its side effect of creating the singleton early.
            AdController.holder.getInstance();
            registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            Launcher.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new AppInitTask(this, null), 3);
        }
        // StartupTask is launched in every process, after Libcore has been initialised.
        Launcher.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new StartupTask(null, 3), 3);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every trim level, however mild, forces a Libcore garbage collection.
        Libcore.forceGc();
    }
}

/*
 * Hosts the main screen: a drawer with a navigation view, a fragment holder and a VPN button,
 * wired to VPN service state, settings changes, ad setup and a clock check. onCreate picks the
 * navigation view for the theme and shows either the home fragment or a terms dialog. It then
 * registers back handling, insets listeners and ad handlers, connects vpnConnection and adds
 * itself to the settings connection bus; onDestroy undoes the bus entry and the connection.
 * changeState writes the shared Settings.vpnState and mirrors it on the button, and onResume reads
 * it back. onStart and onStop report states 2 and 3 to the bound service, and onStop also reloads
 * the service when a reload or restart is pending.
 */
package net.evraren.atom.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlinx.coroutines.Job;

import net.evraren.atom.widget.SimpleVpnButton;
import net.evraren.flying.R;

import unnamed.AboutFragment;
import unnamed.ActionFactory;
import unnamed.ActivityCallbacks;
import unnamed.AdConfig;
import unnamed.AdUtil;
import unnamed.AppCallbacks;
import unnamed.BackCallback;
import unnamed.BackHandler;
import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.ConnectCoroutine;
import unnamed.ConnectionBus;
import unnamed.DialogClickListener;
import unnamed.ExitClickListener;
import unnamed.HomeFragment;
import unnamed.HomeRefresh;
import unnamed.IVpnService;
import unnamed.IndexedCallback;
import unnamed.InitCallback;
import unnamed.InitListener;
import unnamed.InsetsListener;
import unnamed.Launcher;
import unnamed.MainBinding;
import unnamed.PostAction;
import unnamed.PreferenceChangeListener;
import unnamed.ReloadAction;
import unnamed.Settings;
import unnamed.SettingsFragment;
import unnamed.SnackbarAction;
import unnamed.SnackbarHost;
import unnamed.StartActivityContract;
import unnamed.TimeSource;
import unnamed.TimeSourceState;
import unnamed.TrueTimeCache;
import unnamed.TrueTimeClock;
import unnamed.Util;
import unnamed.ViewClickListener;
import unnamed.VpnConnection;
import unnamed.VpnState;
import unnamed.WindowInsetsListener;

public final class MainActivity extends BaseActivity
        implements PreferenceChangeListener, SnackbarHost {

    public static final int STABLE;
    public MainBinding binding;
    public NavigationView navigationView;
    /**
     * Connected in onCreate, rebuilt when serviceMode changes and disconnected in onDestroy; its
     * state field is set to 2 in onStart and 3 in onStop.
     */
    public final VpnConnection vpnConnection = new VpnConnection();
    /**
     * When true, onStop cancels pendingJob, clears this flag, closes the loading dialog and
     * reloads the service.
     */
    public boolean reloadPending;
    /**
     * Cancelled by onStop while a reload is pending, and by onDestroy, which also clears it.
     */
    public Job pendingJob;
    /**
     * Makes onStop close the loading dialog and reload the service, but onStop never clears this
     * flag.
     */
    public boolean restartPending;
    /**
     * Set by connect and cleared by dismissLoadingDialog.
     */
    public AlertDialog loadingDialog;
    /**
     * Used by connect when a last connect time is recorded; its result goes to IndexedCallback
     * with index 4.
     */
    public final ActivityResultLauncher<Void> vpnLauncher = registerForActivityResult(new StartActivityContract(), new IndexedCallback(this, 4));

    static {
        STABLE = 0;
    }

    @Override
    public final void onPreferenceChanged(final String key) {
        // serviceMode rebuilds the service connection at once. bypassMode, proxyApps and
        // individual fall through to the reload prompt below, and any other key is ignored.
        switch (key) {
            case "serviceMode": {
                final VpnConnection connection = vpnConnection;
                // Disconnect comes before connect, so the connection is rebuilt and not connected
                // twice.
                connection.disconnect(this);
                connection.connect(this, this);
                return;
            }
            case "bypassMode":
                break;
            case "proxyApps":
                break;
            case "individual":
                break;
            default:
                return;
        }

        // A reload is only offered while the VPN is started; when it is stopped, nothing is shown.
        if (Settings.vpnState.started) {
            final Snackbar snackbar = this.snackbar(this.getString(R.string.need_reload));

            final ReloadAction reloadAction = new ReloadAction();
            final CharSequence text = snackbar.getContext().getText(R.string.apply);
            // The snackbar's first child is its content layout, and its action button is set up by
            // hand here.
            final Button actionView = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView();
            // A non-empty apply label shows the button (0 is VISIBLE) wired to ReloadAction; an
            // empty one hides it (8 is GONE) and drops its listener.
            if (!TextUtils.isEmpty(text)) {
                actionView.setVisibility(0);
                actionView.setText(text);
                actionView.setOnClickListener(new SnackbarAction(snackbar, reloadAction));
            }
            else {
                actionView.setVisibility(8);
                actionView.setOnClickListener(null);
            }
            snackbar.show();
        }

    }

    // Init
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // An exception from any setup step below is caught here, and the steps after the failing
        // one do not run.
        try {
            super.onCreate(savedInstanceState);
            this.binding = MainBinding.inflate(this.getLayoutInflater());

            // Pick the navigation view that matches the current theme
            int[] array = new int[] { R.style.Theme_SagerNet_Black };
            int theme = themeId;
            boolean b = false;

            // Linear search for themeId in array. i ends as the index found, or -1 once it passes
            // the single entry; for example, the black theme gives i = 0, so b becomes true.
            int i = 0;
            while (true) {
                if (i >= 1) {
                    i = -1;
                    break;
                }
                if (theme == array[i]) {
                    break;
                }
                i++;
            }
            if (i >= 0) {
                b = true;
            }

            // The layout holds both navigation views. The one not chosen is removed from the
            // drawer, so only one stays.
            if (!b) {
                final MainBinding binding = this.binding;
                this.navigationView = (NavigationView) ((binding == null) ? null : binding).navView;
                ((DrawerLayout) ((binding == null) ? null : binding).drawerLayout).removeView((NavigationView) ((binding == null) ? null : binding).navViewBlack);
            } else {
                final MainBinding binding2 = this.binding;
                this.navigationView = (NavigationView) ((binding2 == null) ? null : binding2).navViewBlack;
                ((DrawerLayout) ((binding2 == null) ? null : binding2).drawerLayout).removeView((NavigationView) ((binding2 == null) ? null : binding2).navView);
            }
            this.navigationView.setNavigationItemSelectedListener(this);
            if (savedInstanceState == null) {
                // A tosAcceptedTime of 0 means the terms are not accepted yet. Home is not opened;
                // a dialog that cannot be cancelled is shown instead, with its buttons sent to
                // DialogClickListener 0 (accept) and 1 (deny).
                if (((Number) Settings.tosAcceptedTime.getValue()).longValue() != 0L) {
                    this.displayFragmentWithId(R.id.nav_home);
                } else {
                    final AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(this);
                    confirmDialogBuilder.setMessage(Html.fromHtml(this.getString(R.string.tos_content), Html.FROM_HTML_MODE_LEGACY));
                    confirmDialogBuilder.setCancelable(false);
                    confirmDialogBuilder.setPositiveButton(R.string.tos_accept, new DialogClickListener(this, 0));
                    confirmDialogBuilder.setNegativeButton(R.string.tos_deny, new DialogClickListener(this, 1));
                    confirmDialogBuilder.show();
                }
            } else if (!(getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof HomeFragment)) {
                final MainBinding binding3 = this.binding;
                ((SimpleVpnButton) ((binding3 == null) ? null : binding3).vpnButton).setVisibility(8);
            }
            final OnBackPressedDispatcher backDispatcher = getOnBackPressedDispatcher();
            final BackHandler backHandler = new BackHandler(this, 0);
            backDispatcher.addCallback(new BackCallback(backHandler));

            final MainBinding binding4 = this.binding;
            ((SimpleVpnButton) ((binding4 == null) ? null : binding4).vpnButton).setOnClickListener(new ViewClickListener(this, 3));
            final MainBinding binding5 = this.binding;
            // The root is only set as content after the navigation view swap above, so the removed
            // view never shows.
            setContentView((DrawerLayout) ((binding5 == null) ? null : binding5).root);

            final MainBinding binding6 = this.binding;
            final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ((binding6 == null) ? null : binding6).coordinator;
            final WindowInsetsListener windowInsetsListener = new WindowInsetsListener();
            ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, windowInsetsListener);
            final InsetsListener insetsListener = new InsetsListener();
            ViewCompat.setOnApplyWindowInsetsListener(this.navigationView, new IndexedCallback(insetsListener, 3));

            // initStarted is a static guard, so MobileAds.initialize runs at most once per process
            // even when the activity is recreated.
            if (!AdUtil.initStarted) {
                AdUtil.initStarted = true;
                final Context applicationContext = this.getApplicationContext();
                final InitCallback callback = new InitCallback(0);
                try {
                    final long currentTimeMillis = System.currentTimeMillis();
                    MobileAds.initialize(applicationContext, new InitListener(currentTimeMillis, callback));
                } catch (Exception ex) {
                    AdConfig.initFinished = true;
                    Util.logException(ex);
                    callback.invoke();
                }
            }
            AdUtil.register("DMB", new ActionFactory(this, 3));
            final BackHandler dialogKey = new BackHandler(this, 1);
            final Set keys = AdUtil.registeredKeys;
            // The latest instance's handler replaces the one of a destroyed instance.
            synchronized (keys) {
                keys.add("UMP_DIALOG_MAIN");
                AdUtil.handlers.put("UMP_DIALOG_MAIN", dialogKey);
            }
            // Resets the shared state and the button to Idle before the service connection starts.
            changeState(VpnState.Idle, null);

            // This activity serves as both the context and the callback for the connection.
            vpnConnection.connect(this, this);
            final ConnectionBus connectionBus = Settings.connectionBus;
            synchronized (connectionBus.callbacks) {
                connectionBus.callbacks.add(this);
            }
            AppCallbacks.current = new ActivityCallbacks(this);
            final int sdkInt = Build.VERSION.SDK_INT;
            // POST_NOTIFICATIONS is only a runtime permission from API 33; the request code is 0.
            if (sdkInt >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{"android.permission.POST_NOTIFICATIONS"},
                        0
                );
            }
        }
        catch (final Exception ex2) {
            ex2.getMessage();
        }
    }

    // LoadingDialog
    public final void connect() {
        // Shows a spinner dialog that cannot be cancelled, keeps it in loadingDialog for
        // dismissLoadingDialog, then starts connecting.
        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.connecting);
        final ProgressBar view = new ProgressBar(this);
        view.setIndeterminate(true);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogClickListener(this, 4));

        this.loadingDialog = dialogBuilder.show();
        // A last connect time above 0 goes straight to vpnLauncher; otherwise ConnectCoroutine
        // starts in this activity's lifecycle scope.
        if (Settings.getLastConnectTime() > 0L) {
            this.vpnLauncher.launch(null);
            return;
        }
        Launcher.launch(LifecycleOwnerKt.getLifecycleScope(this), null, new ConnectCoroutine(this, null), 3);
    }

    // HomeFragment refresh
    public final void refreshHome() {
        // Does nothing unless home is the current fragment. The refresh is posted to the UI
        // thread, so callers need not be on it.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        if (fragment instanceof HomeFragment) {
            runOnUiThread(new HomeRefresh((HomeFragment) fragment, 7));
        }
    }

    // Fragment switch
    public final boolean displayFragmentWithId(final int id) {
        // Maps a menu id to a new fragment. Unknown ids return false and leave the menu check
        // unchanged; known ones check their menu item and return true.
        if (id == R.id.nav_about) {
            this.displayFragment(new AboutFragment());
        }
        else if (id != R.id.nav_home) {
            if (id != R.id.nav_settings) {
                return false;
            }
            this.displayFragment(new SettingsFragment());
        }
        else {
            this.displayFragment(new HomeFragment());
        }
        final NavigationView navigationView = this.navigationView;
        ((navigationView == null) ? null : navigationView).getMenu().findItem(id).setChecked(true);
        return true;
    }

    // VPN state change
    public final void changeState(final VpnState vpnState, final String s) {
        // Settings.vpnState is shared state, read by onResume and onPreferenceChanged. A non-null
        // s is shown as an error snackbar after the state is applied.
        Settings.vpnState = vpnState;
        final MainBinding binding = this.binding;
        ((SimpleVpnButton) ((binding == null) ? null : binding).vpnButton).setState(vpnState);
        if (s != null) {
            this.snackbar(this.getString(R.string.vpn_error, new Object[] { s })).show();
        }
    }

    // LoadingDialog
    public final void dismissLoadingDialog() {
        // With no dialog open, this only clears the field.
        final AlertDialog loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        this.loadingDialog = null;
    }

    // Snackbar creation
    @Override
    public final Snackbar createSnackbar(final CharSequence charSequence) {
        // Anchored to the coordinator layout and shown for the long duration.
        return Snackbar.make(binding.coordinator, charSequence, Snackbar.LENGTH_LONG);
    }

    // Fragment transaction
    public final void displayFragment(final BaseFragment fragment) {
        // Every switch hides the VPN button. For home, a PostAction is posted to the button, but
        // only once ad init has finished.
        final MainBinding binding = this.binding;
        ((SimpleVpnButton) ((binding == null) ? null : binding).vpnButton).setVisibility(8);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_holder, fragment, null);
        // commitAllowingStateLoss lets the switch run even after state is saved, but the change
        // may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();

        final MainBinding binding2 = this.binding;
        ((DrawerLayout) ((binding2 == null) ? null : binding2).drawerLayout).closeDrawers();
        if (fragment instanceof HomeFragment) {
            if (AdConfig.initFinished) {
                final MainBinding binding3 = this.binding;
                ((SimpleVpnButton) ((binding3 == null) ? null : binding3).vpnButton).post(new PostAction(this, 0));
            }
        }
    }

    // D-pad left opens the drawer, right closes it
    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // 21 and 22 are KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT. Left lets the superclass act
        // first, then opens the drawer at gravity 8388611 (Gravity.START) and moves focus to the
        // navigation view.
        if (keyCode == 21) {
            if (super.onKeyDown(keyCode, keyEvent)) {
                return true;
            }
            final MainBinding binding = this.binding;
            ((DrawerLayout) ((binding == null) ? null : binding).drawerLayout).openDrawer(8388611);
            final View navigationView = this.navigationView;
            (navigationView == null ? null : navigationView).requestFocus();
            return true;
        }
        else if (keyCode == 22) {
            // Right only closes the drawer when it is open; otherwise the key falls through to
            // default handling.
            final MainBinding binding2 = this.binding;
            final View drawer = this.navigationView;
            if ((drawer != null) ? ((DrawerLayout) binding2.drawerLayout).isDrawerOpen(drawer) : false) {
                final MainBinding binding3 = this.binding;
                final DrawerLayout drawerLayout = (DrawerLayout) ((binding3 == null) ? null : binding3).drawerLayout;
                final View startDrawer = this.navigationView;
                if (startDrawer == null) {
                    throw new IllegalArgumentException("No drawer view found with gravity " + "LEFT");
                }
                drawerLayout.closeDrawer(startDrawer);
                return true;
            }
        }
        // A key the superclass does not consume returns false, whether or not the drawer is open.
        if (super.onKeyDown(keyCode, keyEvent)) {
            return true;
        }
        final MainBinding binding4 = this.binding;
        final View drawer = this.navigationView;
        if ((drawer != null) ? ((DrawerLayout) binding4.drawerLayout).isDrawerOpen(drawer) : false) {
            return false;
        }
        return false;
    }

    // onResume
    @Override
    public final void onResume() {
        // Syncs the button with the shared state and hides it unless home is shown. Exceptions
        // here are caught, so the clock check below still runs.
        try {
            super.onResume();
            final boolean b = getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof HomeFragment;
            if (!b) {
                final MainBinding binding = this.binding;
                ((SimpleVpnButton) ((binding == null) ? null : binding).vpnButton).setVisibility(8);
            }
            final MainBinding binding2 = this.binding;
            final SimpleVpnButton button = (SimpleVpnButton) ((binding2 == null) ? null : binding2).vpnButton;
            button.setState(Settings.vpnState);
        }
        catch (final Exception ex) {
            ex.getMessage();
        }
        // The clock check only runs once TrueTime is initialised. It needs both cached SNTP time
        // and cached uptime to be non-zero, or it throws.
        if (TrueTimeClock.isInitialized()) {
            final TimeSourceState timeSourceState = TimeSource.state;
            if (TrueTimeClock.isInitialized()) {
                if (!TrueTimeClock.isInitialized()) {
                    throw new IllegalStateException("You need to call init() on TrueTime at least once.");
                }
                final TrueTimeCache cache = TrueTimeClock.cache;
                final boolean hasCache = ((AtomicBoolean) cache.hasCache).get();
                final long sntpTime;
                if (hasCache) {
                    sntpTime = ((AtomicLong) cache.sntpTime).get();
                } else {
                    sntpTime = 0L;
                }
                if (sntpTime == 0L) {
                    throw new RuntimeException("expected SNTP time from last boot to be cached. couldn't find it.");
                }
                final long deviceUptime;
                if (((AtomicBoolean) cache.hasCache).get()) {
                    deviceUptime = ((AtomicLong) cache.deviceUptime).get();
                } else {
                    deviceUptime = 0L;
                }
                if (deviceUptime == 0L) {
                    throw new RuntimeException("expected device time from last boot to be cached. couldn't find it.");
                }
                // Network time now is elapsed time since boot, minus the cached uptime, plus the
                // cached SNTP time. For example, SNTP 1,000,000 ms cached at uptime 50,000, with
                // 80,000 elapsed now, gives 1,030,000.
                final long now = SystemClock.elapsedRealtime() - deviceUptime + sntpTime;
                // Warn when the device clock is 25 seconds or more off
                final long driftSeconds = (new Date(now).getTime() - System.currentTimeMillis()) / 1000L;
                if (driftSeconds <= -25L || driftSeconds >= 25L) {
                    // The dialog cannot be dismissed; its only button goes to ExitClickListener.
                    final AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(this);
                    confirmDialogBuilder.setMessage(R.string.time_inaccurate_msg);
                    confirmDialogBuilder.setCancelable(false);
                    confirmDialogBuilder.setPositiveButton(R.string.time_inaccurate_quit, new ExitClickListener());
                    confirmDialogBuilder.show();
                }
            }
        }
    }

    // activity events
    @Override
    public final void onStart() {
        // State 2 is recorded on the connection before the bound service, if any, is told. A
        // failing service call is only logged, so the start continues.
        final VpnConnection connection = vpnConnection;
        connection.state = 2;
        try {
            final IVpnService service = connection.service;
            if (service != null) {
                service.notifyState(connection.serviceCallback, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public final void onStop() {
        // A pending reload or restart is carried out when the activity stops: a pending reload's
        // job is cancelled and its flag cleared, then the loading dialog closes and the service
        // reloads.
        final boolean reload = reloadPending;
        if (reload || restartPending) {
            if (reload) {
                final Job task = pendingJob;
                if (task != null) {
                    task.cancel(null);
                }
                reloadPending = false;
            }
            this.dismissLoadingDialog();
            Util.reloadService();
        }
        // State 3 is then reported the same way as in onStart.
        final VpnConnection connection = vpnConnection;
        connection.state = 3;
        try {
            final IVpnService service = connection.service;
            if (service != null) {
                service.notifyState(connection.serviceCallback, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // Undoes onCreate's registrations. It clears the app-wide callbacks, leaves the connection
        // bus under the same lock used to join it, disconnects the service and cancels any pending
        // job.
        super.onDestroy();
        AppCallbacks.current = null;
        final ConnectionBus connectionBus = Settings.connectionBus;
        synchronized (connectionBus.callbacks) {
            connectionBus.callbacks.remove(this);
        }
        this.vpnConnection.disconnect(this);

        final Job task = this.pendingJob;
        if (task != null) {
            task.cancel(null);
        }
        this.pendingJob = null;
    }
}

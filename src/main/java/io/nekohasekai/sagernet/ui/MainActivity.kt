/*
 * Hosts the main screen: it inflates the layout, keeps one of two navigation drawers depending on
 * the theme, shows the home fragment once the terms have been accepted, and mirrors the background
 * service's state on the VPN button. The ServiceConnector held in consent links the activity to
 * the service, and most of its callbacks end in applyState, which stores the state in DataStore
 * and redraws the button. doConnect shows a blocking progress dialog and then launches the VPN
 * request contract. That dialog is cleared later by dismissDialog, from a state change, the
 * consent listener or onStop. The shared flags vpnStarting and umpDialogShowing decide when ads
 * appear and whether onStop stops the controller. onStart and onStop report listen states 2 and 3
 * to the service.
 */
package io.nekohasekai.sagernet.ui

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.ads.MobileAds
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout

import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.ads.AdsConfig
import io.nekohasekai.sagernet.ads.AppOpenAds
import io.nekohasekai.sagernet.ads.InterstitialAds
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProfileEvents
import io.nekohasekai.sagernet.database.ProfileManager
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.database.TrafficUpdate

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.evraren.flying.R

import unnamed.ActivityTask
import unnamed.AdTask
import unnamed.AdsCoordinator
import unnamed.AdsInitFailure
import unnamed.AdsInitListener
import unnamed.Async
import unnamed.CancelConnectListener
import unnamed.ConsentRegions
import unnamed.ConsentResultCallback
import unnamed.EdgeInsetsListener
import unnamed.ErrorReporter
import unnamed.FragmentTask
import unnamed.HomeFragment
import unnamed.HomeShownTask
import unnamed.MainLayoutBinding
import unnamed.PreferenceChangeListener
import unnamed.ProfileEventListener
import unnamed.ProfileSelectionTask
import unnamed.ReloadServiceListener
import unnamed.ServiceBinder
import unnamed.ServiceConnector
import unnamed.ServiceState
import unnamed.SimpleBackCallback
import unnamed.SnackbarActionClick
import unnamed.StateChangeTask
import unnamed.ThemedActivity
import unnamed.TosAcceptListener
import unnamed.TosDenyListener
import unnamed.TrafficData
import unnamed.VpnButtonClickListener
import unnamed.VpnRequestCallback

class MainActivity : ThemedActivity(), ServiceConnector.Callback, PreferenceChangeListener,
    NavigationView.OnNavigationItemSelectedListener {

    companion object {
        /**
         * Uses HtmlCompat in legacy mode on API 24 and later and the one-argument Html.fromHtml
         * below that; the suppression covers that deprecated fallback.
         */
        @Suppress("DEPRECATION")
        fun fromHtml(html: String) =
            if (Build.VERSION.SDK_INT >= 24) HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY) else Html.fromHtml(html)
    }

    /**
     * Assigned in onCreate; reading it before the inflate there has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MainLayoutBinding
    /**
     * Holds whichever drawer view survives the theme check in onCreate; the other view is removed
     * from the drawer layout.
     */
    lateinit var navigationView: NavigationView

    /**
     * The coroutine started for state ordinal 2 in cbStateChanged; it is cancelled before a new
     * one replaces it, in onStop while a start is pending, and in onDestroy.
     */
    var updateJob: Job? = null

    /**
     * Set by doConnect and cleared only through dismissDialog, so a second dismissDialog call does
     * nothing.
     */
    var progressDialog: AlertDialog? = null
    /**
     * Set true when state ordinal 2 arrives and reset in onStop; while it is true, onResume skips
     * app-open ads, ordinal 4 skips the interstitial, the consent listener keeps the dialog, and
     * onStop stops the controller.
     */
    var vpnStarting = false
    /**
     * Set true just before the consent dialog is shown, then updated by the listener registered
     * under "UMP_DIALOG_MAIN".
     */
    var umpDialogShowing = false
    /**
     * Connected in onCreate, disconnected in onDestroy, and rebound by registerConsent.
     */
    val consent = ServiceConnector()

    /**
     * Registered with a fixed key and this activity as lifecycle owner; doConnect launches it with
     * null input, and VpnRequestCallback receives the result.
     */
    val vpnLauncher = activityResultRegistry.register(
        "activity_rq#vpn",
        this,
        VpnRequestActivity.StartContract(),
        VpnRequestCallback(this)
    )

    /**
     * The state is written to DataStore so that onResume can restore the button later;
     * cbStateChanged passes the profile name here as the error argument.
     */
    fun applyState(state: ServiceState, error: String?) {
        DataStore.serviceState = state
        binding.vpnButton.changeState(state)
        if (error != null) {
            makeSnackbar(getString(R.string.vpn_error, error)).show()
        }
    }

    fun dismissDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Only nav_home is handled; any other id returns false, so the navigation view leaves that
     * item unchecked.
     */
    fun navigate(itemId: Int): Boolean {
        when (itemId) {
            R.id.nav_home -> {
                val fragment = HomeFragment()

                // 8 is View.GONE, so the button is hidden whenever home is shown from here.
                binding.vpnButton.visibility = 8

                // replace the current fragment, allowing state loss
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment_holder, fragment, null)
                // Committing with state loss lets this run after onSaveInstanceState, for example
                // from the back callback, without an IllegalStateException.
                transaction.commitAllowingStateLoss()

                binding.drawerLayout.closeDrawers()

                // If ads initialisation failed, HomeShownTask is posted to the button's message
                // queue, so it runs on the main thread after the current work.
                if (AdsConfig.initFailed) {
                    binding.vpnButton.post(HomeShownTask(this))
                }

                // Marking the item checked makes onNavigationItemSelected treat a repeat tap as
                // close-only.
                navigationView.menu.findItem(itemId).isChecked = true
                return true
            }
        }

        return false
    }

    fun doConnect() {
        // The dialog cannot be dismissed by back or an outside tap; only the cancel button,
        // through CancelConnectListener, can stop it.
        progressDialog = MaterialAlertDialogBuilder(this).apply {
            setTitle(R.string.connecting)
            setView(ProgressBar(this@MainActivity).apply {
                isIndeterminate = true
            })
            setCancelable(false)
            setNegativeButton(android.R.string.cancel, CancelConnectListener(this@MainActivity))
        }.show()

        // A positive id means a profile is already chosen, so the request launches at once.
        if (DataStore.selectedProxy > 0L) {
            vpnLauncher.launch(null)

            return
        }

        // With no profile chosen, ProfileSelectionTask runs on the IO dispatcher first; the launch
        // then resumes on lifecycleScope's main dispatcher.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { ProfileSelectionTask(null).run() }
            vpnLauncher.launch(null)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return if (item.isChecked) {
            binding.drawerLayout.closeDrawers(); true
        } else {
            navigate(item.itemId)
        }
    }

    /**
     * The old id is read before it is overwritten, so both profiles are refreshed off the main
     * thread; for example, a switch from 3 to 7 posts updates for 3 and for 7.
     */
    override fun cbSelectorUpdate(id: Long) {
        val now = DataStore.selectedProxy
        DataStore.selectedProxy = id
        DataStore.currentProfile = id
        Async.run {
            ProfileManager.postUpdate(now)
            ProfileManager.postUpdate(id)
        }
    }

    /**
     * Acts only when HomeFragment is the current fragment; runOnUiThread runs the task at once on
     * the main thread and posts it from any other thread.
     */
    fun refreshFragmentUi() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_holder)
        if (fragment is HomeFragment) {
            runOnUiThread(FragmentTask(1, fragment))
        }
    }

    override fun onServiceDisconnected() {
        applyState(ServiceState.Idle, null)
    }

    override fun cbStateChanged(state: ServiceState, profileName: String?) {
        state.toString()

        // Ordinal 2 starts a connection, ordinal 4 may show the stop interstitial, and every other
        // state is simply applied.
        when (state.ordinal) {
            2 -> {
                try {
                    val currentId = DataStore.selectedProxy
                    // Asks for consent only when a profile is selected and no consent time is
                    // stored yet; for example, a stored country of "de" becomes "DE" before it is
                    // looked up in ConsentRegions.codes.
                    if (currentId > 0L) {
                        if (DataStore.consentTime == 0L) {
                            val profile = SagerDatabase.proxyDao.getById(currentId)
                            if (profile != null) {
                                val profileCountry = profile.country.uppercase(Locale.US)
                                if (profileCountry in ConsentRegions.codes) {
                                    umpDialogShowing = true
                                    val startTime = System.currentTimeMillis()
                                    AdsCoordinator.showConsentDialog(
                                        this,
                                        ConsentResultCallback(startTime, profileCountry)
                                    )
                                }
                            }
                        }
                    }
                } catch (_: Exception) {
                }

                // This branch does not call applyState itself; the button is left to
                // StateChangeTask, and any earlier task is cancelled so two never run together.
                vpnStarting = true

                updateJob?.cancel(null)
                updateJob = lifecycleScope.launch {
                    StateChangeTask(this@MainActivity, state, profileName, null).run()
                }
            }
            4 -> {
                // Skipped while a start is pending, so no interstitial appears in the middle of a
                // connect.
                if (!vpnStarting) {
                    InterstitialAds.getInstance().show(this, AdsConfig.AdPlacement.INTERSTITIAL_STOP)
                }

                dismissDialog()

                applyState(state, profileName)
                refreshFragmentUi()
            }
            else -> {
                applyState(state, profileName)
                refreshFragmentUi()
            }
        }
    }

    /**
     * Called from onPreferenceChanged when serviceMode changes; it disconnects before connecting,
     * so the binding is rebuilt from scratch.
     */
    override fun registerConsent() {
        consent.disconnect(this)

        consent.connect(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Every exception in setup is swallowed, so a failure leaves the activity partly
        // initialised.
        try {
            super.onCreate(savedInstanceState)
            window?.setStatusBarColor(Color.TRANSPARENT)

            binding = MainLayoutBinding.inflate(layoutInflater)

            if (themeResId in intArrayOf(R.style.Theme_SagerNet_Black)) {
                navigationView = binding.navViewBlack
                binding.drawerLayout.removeView(binding.navView)
            } else {
                navigationView = binding.navView
                binding.drawerLayout.removeView(binding.navViewBlack)
            }

            navigationView.setNavigationItemSelectedListener(this)

            // On first creation, users who have not accepted the terms see a dialog with no cancel
            // option; after recreation the fragment manager restores the fragment, so only the
            // button's visibility is set.
            if (savedInstanceState == null) {
                if (DataStore.tosAcceptedAt == 0L) {
                    AlertDialog.Builder(this).apply {
                        setMessage(fromHtml(getString(R.string.tos_content)))
                        setCancelable(false)
                        setPositiveButton(R.string.tos_accept, TosAcceptListener(this@MainActivity))
                        setNegativeButton(R.string.tos_deny, TosDenyListener(this@MainActivity))
                    }.show()
                } else {
                    navigate(R.id.nav_home)
                }
            } else if (supportFragmentManager.findFragmentById(R.id.fragment_holder) !is HomeFragment) {
                binding.vpnButton.visibility = 8
            }

            // back press: leave the app from home, otherwise return to home
            val dispatcher = onBackPressedDispatcher
            // The back callback is enabled from the start and always consumes back: from home it
            // sends the task to the background, and anywhere else it returns home.
            val backCallback = SimpleBackCallback({
                if (supportFragmentManager.findFragmentById(R.id.fragment_holder) is HomeFragment) {
                    moveTaskToBack(true)
                } else {
                    navigate(R.id.nav_home)
                }
            }, true)
            dispatcher.addCallback(backCallback)

            binding.vpnButton.setOnClickListener(VpnButtonClickListener(this))

            setContentView(binding.root)

            ViewCompat.setOnApplyWindowInsetsListener(binding.coordinator, EdgeInsetsListener)

            // The flag is set before initialisation, so the SDK starts at most once per process,
            // even if this attempt throws; a failure sets initFailed, is reported, and invokes
            // AdsInitFailure.
            if (!AdsCoordinator.initialized) {
                AdsCoordinator.initialized = true

                val context = applicationContext
                val onFailure = AdsInitFailure
                try {
                    val startTime = System.currentTimeMillis()
                    MobileAds.initialize(context, AdsInitListener(startTime))
                } catch (e: Exception) {
                    AdsConfig.initFailed = true
                    ErrorReporter.report(e)
                    onFailure.invoke()
                }
            }

            // Each "DMB" event posts ActivityTask 10 ms later, and only while home is showing.
            AdsCoordinator.subscribe("DMB") {
                if (supportFragmentManager.findFragmentById(R.id.fragment_holder) is HomeFragment) {
                    binding.vpnButton.postDelayed(ActivityTask(5, this), 10L)
                }
            }

            // Closing the consent dialog dismisses the progress dialog only when no start is
            // pending.
            val umpListener = { showing: Boolean ->
                umpDialogShowing = showing

                if (!showing && !vpnStarting) {
                    dismissDialog()
                }
            }
            // a recreated activity's listener replaces the destroyed one's
            val registeredKeys = AdsCoordinator.registeredKeys
            synchronized(registeredKeys) {
                registeredKeys.add("UMP_DIALOG_MAIN")
                AdsCoordinator.listeners.put("UMP_DIALOG_MAIN", umpListener)
            }

            // The button shows Idle until the service reports a real state through
            // onServiceConnected.
            applyState(ServiceState.Idle, null)

            consent.connect(this, this)

            DataStore.configurationStore.registerChangeListener(this)
            ProfileEvents.listener = ProfileEventListener(this)

            // POST_NOTIFICATIONS is a runtime permission only from API 33, so it is requested with
            // code 0 there and only if it is not yet granted.
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 0)
                }
            }
        } catch (_: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing these global listeners stops events from reaching a destroyed activity; the
        // store's list is changed under its own lock.
        ProfileEvents.listener = null
        val store = DataStore.configurationStore
        synchronized(store.listeners) {
            store.listeners.remove(this)
        }

        consent.disconnect(this)

        updateJob?.cancel(null)
        updateJob = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // For D-pad left, the superclass gets the first chance; otherwise the drawer opens and
        // takes focus, so D-pad navigation continues inside it.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (super.onKeyDown(keyCode, event)) {
                return true
            }
            val drawerLayout = binding.drawerLayout
            val drawer = navigationView
                ?: throw IllegalArgumentException(
                    "No drawer view found with gravity LEFT"
                )
            drawerLayout.openDrawer(drawer)
            navigationView.requestFocus()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            val openDrawer = navigationView
            if (binding.drawerLayout.isDrawerOpen(openDrawer)) {
                val drawerLayout = binding.drawerLayout
                val drawer = navigationView
                    ?: throw IllegalArgumentException(
                        "No drawer view found with gravity LEFT"
                    )
                drawerLayout.closeDrawer(drawer)
                return true
            }
        }

        if (super.onKeyDown(keyCode, event)) {
            return true
        }

        val drawer = navigationView
        if (binding.drawerLayout.isDrawerOpen(drawer)) {
            return false
        }

        return false
    }

    override fun onResume() {
        try {
            super.onResume()

            // The button is hidden unless home is the current fragment, then redrawn from the
            // stored state, since it may have changed while paused.
            if (supportFragmentManager.findFragmentById(R.id.fragment_holder) !is HomeFragment) {
                binding.vpnButton.visibility = 8
            }

            binding.vpnButton.changeState(DataStore.serviceState)

            if (!vpnStarting) {
                val output = AppOpenAds.getInstance()
                // Loads a fresh app-open ad when none is available or the load state is 4, then
                // posts AdTask 20 ms later.
                if (!output.isAvailable() || output.loadState == 4) {
                    output.load()
                }

                binding.root.postDelayed(AdTask(output, 2, this), 20L)
            }
        } catch (_: Exception) {
        }
    }

    override fun onStart() {
        // The listen state is set before the notify, so a later connect can read the current
        // value; the safe call skips the notify while no service is bound.
        consent.listenState = 2

        try {
            consent.service?.notifyState(consent.serviceCallback, 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onStart()
    }

    override fun onStop() {
        // A start or consent dialog left open while stopped is abandoned: the pending task is
        // cancelled, the dialog is closed and the controller stopped.
        if (vpnStarting || umpDialogShowing) {
            if (vpnStarting) {
                updateJob?.cancel(null)
                vpnStarting = false
            }
            dismissDialog()
            SagerNet.controller.stop()
        }

        consent.listenState = 3

        try {
            consent.service?.notifyState(consent.serviceCallback, 3)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onStop()
    }

    override fun onPreferenceChanged(key: String) {
        when (key) {
            "serviceMode" -> registerConsent()

            "bypassMode",
            "proxyApps",
            "individual" -> {
                // Reload hints appear only when the service is in a state that can be stopped.
                if (DataStore.serviceState.canStop) {
                    val snackbar = makeSnackbar(getString(R.string.need_reload))
                    val listener = ReloadServiceListener()
                    // attach the "apply" action to the snackbar
                    val text = snackbar.context.getText(R.string.apply)
                    // The action is attached by hand to the snackbar's action view: visibility 0
                    // shows it with the text, and an empty text hides it (8) and removes its click
                    // handler.
                    val actionView = ((snackbar.view as android.view.ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView
                    if (!TextUtils.isEmpty(text)) {
                        actionView.visibility = 0
                        actionView.text = text
                        actionView.setOnClickListener(SnackbarActionClick(snackbar, listener))
                    } else {
                        actionView.visibility = 8
                        actionView.setOnClickListener(null)
                    }
                    snackbar.show()
                }
            }
        }
    }

    override fun onServiceConnected(service: ServiceBinder) {
        val state = try {
            // The service's integer is used as an index into ServiceState.values(); for example, 2
            // maps to the third constant, and a RemoteException falls back to Idle.
            ServiceState.values()[service.getState()]
        } catch (_: RemoteException) {
            ServiceState.Idle
        }

        applyState(state, null)
    }

    override fun onResumeCallback() {
    }

    override fun onStopCallback() {
    }

    /**
     * Snackbars attach to the coordinator layout and stay for the long duration.
     */
    override fun makeSnackbar(text: String): Snackbar {
        return Snackbar.make(binding.coordinator, text, Snackbar.LENGTH_LONG)
    }

    /**
     * Each traffic report is wrapped with a null second argument and written off the main thread.
     */
    override fun cbTrafficUpdate(stats: TrafficData) {
        Async.run {
            ProfileManager.update(TrafficUpdate(stats, null))
        }
    }

}

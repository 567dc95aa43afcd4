/*
 * Gives the Kotlin main screen its own names for existing classes through typealiases, which add
 * no new types. AdsCoordinator is a thin facade that reads and writes AdUtil's static state. The
 * two vals are created once, when this file's class loads, and every user shares them.
 */
package unnamed

import android.app.Activity

// The Kotlin screen's names for the app's classes.
typealias ServiceState = VpnState
typealias MainLayoutBinding = MainBinding
typealias ThemedActivity = BaseActivity
typealias SimpleBackCallback = BackCallback
typealias HomeShownTask = PostAction
typealias ActivityTask = PostAction
typealias FragmentTask = HomeRefresh
typealias ErrorReporter = Util
typealias ReloadServiceListener = ReloadAction
typealias ServiceBinder = IVpnService
typealias SnackbarActionClick = SnackbarAction
typealias AdsInitListener = InitListener

val AdsInitFailure = InitCallback(0)
val EdgeInsetsListener = WindowInsetsListener()

/** The Kotlin screen's names for AdUtil, and the consent form. */
object AdsCoordinator {
    var initialized: Boolean
        get() = AdUtil.initStarted
        set(value) {
            AdUtil.initStarted = value
        }
    val registeredKeys: MutableSet<String> get() = AdUtil.registeredKeys
    val listeners: MutableMap<String, Any> get() = AdUtil.handlers

    fun subscribe(key: String, block: () -> Unit) = AdUtil.register(key, block)

    /** Shows the consent form; the "UMP_DIALOG_MAIN" listener hears it open and close. */
    @Suppress("UNCHECKED_CAST")
    fun showConsentDialog(activity: Activity, callback: ConsentResultCallback) {
        // AdUtil.handlers stores values untyped, so this cast is unchecked; BackHandler's Boolean
        // form has the (Boolean) -> Unit shape that is expected here.
        val listener = listeners["UMP_DIALOG_MAIN"] as ((Boolean) -> Unit)?
        listener?.invoke(true)
        ConsentForm.show(activity) {
            // The result callback runs before the listener hears false, so the consent time is
            // already saved by the time the dialog counts as closed.
            callback.run()
            listener?.invoke(false)
        }
    }
}

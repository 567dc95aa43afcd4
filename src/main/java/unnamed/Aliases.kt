package unnamed

import android.app.Activity
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The Kotlin screen's names for the app's classes.
typealias ServiceState = VpnState
typealias MainLayoutBinding = MainBinding
typealias ThemedActivity = BaseActivity
typealias ActiveJob = Job
typealias StyledDialogBuilder = com.google.android.material.dialog.MaterialAlertDialogBuilder
typealias SimpleBackCallback = BackCallback
typealias HomeShownTask = PostAction
typealias ActivityTask = PostAction
typealias FragmentTask = HomeRefresh
typealias FragmentTransactionRecord = FragmentChange
typealias Lifecycles = LifecycleScopes
typealias WorkDispatchers = Dispatchers
typealias ErrorReporter = Util
typealias PermissionRequest = PermissionCompat
typealias PermissionStatus = PermissionCompat
typealias ReloadServiceListener = ReloadAction
typealias ServiceBinder = IVpnService
typealias SnackbarActionClick = SnackbarAction
typealias AdsInitListener = InitListener

val AdsInitFailure = InitCallback(0)
val EdgeInsetsListener = WindowInsetsListener()

/** kotlinx's launch and withContext, for suspend blocks and for the app's tasks. */
object Coroutines {
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, defaults: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, block = block)

    fun launch(scope: CoroutineScope, context: CoroutineContext?, task: Runnable, defaults: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { task.run() }

    suspend fun withContext(context: CoroutineContext, task: Runnable) =
        kotlinx.coroutines.withContext(context) { task.run() }
}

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
        val listener = listeners["UMP_DIALOG_MAIN"] as ((Boolean) -> Unit)?
        listener?.invoke(true)
        ConsentForm.show(activity) {
            callback.run()
            listener?.invoke(false)
        }
    }
}

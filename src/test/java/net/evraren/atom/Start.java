/*
 * Test support for running the app under Robolectric as a device would. main runs the Launch test
 * in a JUnit run of its own, then exits with 0 on success and 1 on failure. Launch starts the app,
 * opens the chosen screen, and prints the visible view tree of the screen and of each showing
 * dialog. The other helpers serve the screen tests: startApp resets the static VPN state and binds
 * a created VpnService, runRequestedStart replays a start a screen asked for on that service,
 * await polls the main looper, and click presses a dialog button.
 */
package net.evraren.atom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import androidx.startup.InitializationProvider;

import java.util.function.BooleanSupplier;

import net.evraren.atom.bg.VpnService;
import net.evraren.flying.NodeApiServer;
import net.evraren.flying.ProxyService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.Settings;
import unnamed.VpnState;

/**
 * Starts the app in Robolectric as Android does: the Application from the manifest, then the
 * launcher activity created, started and resumed (or, given "kotlin" or "flying", the other main
 * screen by explicit intent), and prints the visible views with their texts.
 */
public final class Start {
    public static void main(String[] args) {
        // Robolectric loads Launch in a class loader of its own: the screen goes by a property.
        System.setProperty("screen", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(Launch.class);
        // Failure traces go to standard output before the exit.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Launch {
        @Test
        public void launch() throws Exception {
            String screen = System.getProperty("screen");
            startApp();
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            String name;
            if (screen.equals("kotlin")) {
                name = "io.nekohasekai.sagernet.ui.MainActivity";
            } else if (screen.equals("flying")) {
                name = "net.evraren.flying.MainActivity";
                flyingBackends(new NodeApiServer(new java.io.File("stubs/nodes.json"), 120));
            } else {
                // Any other value, including the empty default from main, resolves the activity
                // that the package manager lists for the launcher intent.
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("net.evraren.flying");
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
                name = info.activityInfo.name;
            }
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            // setup takes the activity through create, start and resume with the explicit intent.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            if (screen.equals("flying")) {
                // Terms accepted, then the node list: the fixed url doesn't resolve, its tries take 14 s.
                click(AlertDialog.BUTTON_POSITIVE);
                await(() -> !((net.evraren.flying.MainActivity) activity).loadingDialog.isShowing());
            }
            System.out.println("Screen: " + name);
            print(activity.getWindow().getDecorView(), "  ");
            // Only dialogs still showing are printed, since dismissed ones stay in the shown list.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("Dialog:");
                    print(dialog.getWindow().getDecorView(), "  ");
                }
            }
        }
    }

    /**
     * What Android does and Robolectric doesn't: the startup provider runs, and binding to the VPN
     * service reaches a created service. The app's static state starts idle and granted.
     */
    public static VpnService startApp() {
        // A null prepare result is what VpnService.prepare returns once permission is granted, so
        // the screens skip the permission request.
        ShadowVpnService.setPrepareResult(null);
        // These Settings fields are static, so they are reset here; otherwise state from the
        // previous test would carry over.
        Settings.vpnService = null;
        Settings.vpnState = VpnState.Idle;
        // Creating the provider runs the app's androidx startup initializers.
        Robolectric.buildContentProvider(InitializationProvider.class).create();
        // The bind intent carries an action; that is how nextStart tells bindings apart from the
        // action-less start that Util.startService sends.
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), VpnService.class).setAction("net.evraren.atom.SERVICE");
        VpnService service = Robolectric.buildService(VpnService.class, bind).create().get();
        // From now on, any bindService to this component gets the created service's binder, which
        // Robolectric would not wire up by itself.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
        return service;
    }

    /** The node API stand-in, named by the api_urls setting; the provider and the service binding that Robolectric doesn't set up from the manifest. */
    public static ServiceController<ProxyService> flyingBackends(NodeApiServer server) {
        // Points the api_urls preference at the server's /api/node path before the screen reads
        // it.
        core.AppUtils.preferences(RuntimeEnvironment.getApplication()).edit().putString("api_urls", server.url("/api/node")).commit();
        Robolectric.setupContentProvider(net.evraren.flying.PreferencesProvider.class, "net.evraren.flying");
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), ProxyService.class);
        ServiceController<ProxyService> service = Robolectric.buildService(ProxyService.class).create();
        // The same binding wiring as in startApp, this time for ProxyService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(), service.get().onBind(bind));
        return service;
    }

    /** Runs the main looper until done, at most a minute. */
    public static void await(BooleanSupplier done) throws Exception {
        // At most 1200 rounds of 50 ms, about a minute. Each round idles the main looper so
        // results posted from other threads run. A condition already true on entry costs no sleep.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition never held.
        assertTrue(done.getAsBoolean());
    }

    /** The next start of the VPN service (bindings left aside), or null. */
    public static Intent nextStart() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && started.getAction() != null);
        return started;
    }

    /** Runs the start that a screen asked for, as Android would, once asked (a profile may be picked in the background first). */
    public static void runRequestedStart(VpnService service) throws Exception {
        // getAllStartedServices does not consume the queue, so after this wait nextStart can still
        // take the action-less intent.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream().anyMatch(intent -> intent.getAction() == null));
        Intent started = nextStart();
        assertEquals(VpnService.class.getName(), started.getComponent().getClassName());
        // Delivered with no flags and start id 1, as a first start.
        service.onStartCommand(started, 0, 1);
        // The screens' process, as the manifest has it, doesn't see the service's object.
        Settings.vpnService = null;
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the given button constant on the most recent dialog, then idles so its handler runs.
     */
    public static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // Only positive ids are looked up; a NotFoundException for an id with no resource name
        // leaves the id off.
        if (view.getId() > 0) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "";
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level indents two more spaces.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

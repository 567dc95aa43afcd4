/*
 * Tests of the Application's onCreate in each process and of onTrimMemory. Each run builds a fresh
 * SagerNet under a chosen process name, attaches the Robolectric base context and calls onCreate.
 * It then checks what the core received and whether a process lifecycle observer was added.
 */
package net.evraren.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import libcore.Libcore;
import net.evraren.flying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
@RunWith(RobolectricTestRunner.class)
public class SagerNetTest {
    private static SagerNet start(String processName) {
        ShadowApplication.setProcessName(processName);
        SagerNet app = new SagerNet();
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        return app;
    }

    private static int observers() {
        // Counts observers on the process lifecycle, so a test can tell whether onCreate
        // registered one.
        return ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount();
    }

    @Test
    public void mainProcessInitialisesCoreAndAppliesTheme() {
        // Stores appTheme 1 in the settings preferences before onCreate; the test expects this to
        // give night mode and an opaque black colorPrimary.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("appTheme", 1).commit();
        int before = observers();
        SagerNet app = start("net.evraren.flying");
        assertTrue(app.isMainProcess);
        assertEquals("net.evraren.flying", Libcore.processName);
        // The main process hands the core three directories, each ending in a slash; the first is
        // the cache directory.
        assertEquals(3, Libcore.dirs.length);
        for (String dir : Libcore.dirs) {
            assertTrue(dir, dir.endsWith("/"));
        }
        assertEquals(app.getCacheDir().getAbsolutePath() + "/", Libcore.dirs[0]);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        TypedValue value = new TypedValue();
        app.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        assertEquals(0xFF000000, value.data);
        // Only the main process adds an observer, exactly one.
        assertEquals(before + 1, observers());
    }

    @Test
    public void backgroundProcessSkipsMainOnlySetup() {
        int before = observers();
        SagerNet app = start("net.evraren.flying:bg");
        assertTrue(app.isBackgroundProcess);
        assertEquals("net.evraren.flying:bg", Libcore.processName);
        assertTrue(Libcore.dirs[2].endsWith("/"));
        // The ":bg" process leaves the observer count unchanged.
        assertEquals(before, observers());
    }

    @Test
    public void trimMemoryForcesCoreGc() {
        // The trim call is expected to force exactly one core GC, counted through gcCount.
        int before = Libcore.gcCount;
        ((SagerNet) RuntimeEnvironment.getApplication()).onTrimMemory(5);
        assertEquals(before + 1, Libcore.gcCount);
    }
}

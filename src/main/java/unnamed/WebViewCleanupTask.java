/*
 * A Runnable that removes the "WebView" folder under the app's cache directory, depth first.
 */
package unnamed;

import java.io.File;

import net.evraren.atom.SagerNet;

/** Deletes the WebView HTTP cache this process left behind. */
public final class WebViewCleanupTask implements Runnable {
    private final SagerNet app;

    public WebViewCleanupTask(SagerNet app, Object continuation) {
        this.app = app;
    }

    @Override
    public void run() {
        delete(new File(app.getCacheDir(), "WebView"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // go first because File.delete cannot remove a non-empty directory.
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

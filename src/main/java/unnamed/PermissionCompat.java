package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionCompat {
    private PermissionCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int check(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static void request(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}

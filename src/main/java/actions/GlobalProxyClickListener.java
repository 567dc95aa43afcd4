package actions;

import android.content.ContentResolver;
import android.view.View;

import helper.ProxyHelper;

import net.evraren.flying.MainActivity;
import net.evraren.flying.R;

/** Flips "enable_clash" (rule mode; off is the global proxy) and its label. */
public final class GlobalProxyClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public GlobalProxyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ContentResolver resolver = activity.getContentResolver();
        boolean rules = !ProxyHelper.getBoolean(resolver, ProxyHelper.PREFERENCES, "enable_clash", true);
        ProxyHelper.putBoolean(resolver, ProxyHelper.PREFERENCES, "enable_clash", rules);
        activity.globalProxyText.setText(rules ? R.string.globalProxyOff : R.string.globalProxyON);
    }
}

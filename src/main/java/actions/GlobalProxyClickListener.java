/*
 * Toggles the proxy routing mode from a button. It reads the "enable_clash" flag through the
 * preferences content provider, stores the inverse, and sets the button label to match the new
 * value.
 */
package actions;

import android.content.ContentResolver;
import android.view.View;
import android.widget.TextView;

import helper.ProxyHelper;

import net.evraren.flying.MainActivity;
import net.evraren.flying.R;

/** Flips "enable_clash" (rule mode; off is the global proxy) and its label. */
public final class GlobalProxyClickListener implements View.OnClickListener {
    public GlobalProxyClickListener(MainActivity activity) {
    }

    @Override
    public void onClick(View v) {
        // The resolver comes from the clicked view's own context.
        ContentResolver resolver = v.getContext().getContentResolver();
        // Example: with no stored value the default true is read, so the first click stores false
        // and shows globalProxyON.
        boolean rules = !ProxyHelper.getBoolean(resolver, ProxyHelper.PREFERENCES, "enable_clash", true);
        ProxyHelper.putBoolean(resolver, ProxyHelper.PREFERENCES, "enable_clash", rules);
        ((TextView) v).setText(rules ? R.string.globalProxyOff : R.string.globalProxyON);
    }
}

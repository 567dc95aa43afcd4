/*
 * Runs when the consent form closes. It saves the current time to Settings.consentTime and logs
 * the country with the milliseconds elapsed since startTime, which the creator passes in.
 */
package unnamed;

import android.util.Log;

/** Records that consent was asked, so the form is not shown again. */
public final class ConsentResultCallback implements Runnable {
    private final long startTime;
    private final String country;

    public ConsentResultCallback(long startTime, String country) {
        this.startTime = startTime;
        this.country = country;
    }

    @Override
    public void run() {
        Settings.consentTime.set(System.currentTimeMillis());
        Log.i("Consent", country + " answered in " + (System.currentTimeMillis() - startTime) + " ms");
    }
}

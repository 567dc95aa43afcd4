package unnamed;

import android.os.Bundle;

/** Stand-in for the ad SDK's ad request. */
public final class AdRequest {
    public final Bundle extras;

    public AdRequest(AdRequestBuilder builder) {
        this.extras = builder.extras;
    }
}

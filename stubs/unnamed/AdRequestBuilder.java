package unnamed;

import android.os.Bundle;

/** Stand-in for the ad SDK's request builder. */
public final class AdRequestBuilder {
    Bundle extras = new Bundle();

    public AdRequestBuilder(int defaults) {
    }

    public AdRequestBuilder setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }
}

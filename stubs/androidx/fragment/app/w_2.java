package androidx.fragment.app;

import ads.AdsError;

/**
 * Stand-in for the ad SDK's full-screen content callback, under the name the screen uses:
 * m = clicked, n = dismissed, p = failed to show, q = impression, u = shown.
 */
public abstract class w_2 {
    public void m() {
    }

    public void n() {
    }

    public void p(AdsError error) {
    }

    public void q() {
    }

    public void u() {
    }
}

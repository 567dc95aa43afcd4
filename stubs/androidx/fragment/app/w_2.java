package androidx.fragment.app;

import ads.AdsError;

/** Stand-in for the ad SDK's full-screen content callback: m clicked, n dismissed, p failed to show, q impression, u shown. */
public abstract class w_2 {
    public abstract void m();

    public abstract void n();

    public abstract void p(AdsError error);

    public abstract void q();

    public abstract void u();
}

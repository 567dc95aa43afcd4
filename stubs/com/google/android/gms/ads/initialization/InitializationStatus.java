package com.google.android.gms.ads.initialization;

/** Stand-in for the ad SDK's init result; the stand-in has no adapters to report. */
public final class InitializationStatus {
}

package adsinternal;

/** Stand-in for the ad SDK's mediation adapter factory; there are no adapters. */
public final class AdapterCreator {
}

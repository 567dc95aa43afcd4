package adsinternal;

/** Stand-in for the ad SDK's mediation adapter factory. */
public final class AdapterCreator {
}

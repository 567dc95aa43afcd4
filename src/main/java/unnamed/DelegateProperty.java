package unnamed;

/** Element type of Settings.properties: one delegated settings property. */
public final class DelegateProperty {
}

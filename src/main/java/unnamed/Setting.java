package unnamed;

/** Element type of Settings.settings: one setting's delegate. */
public final class Setting {
}

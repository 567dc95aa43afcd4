/*
 * The constant names double as placement keys, since BaseFragment passes name() to
 * AdConfig.unitId.
 */
package unnamed;

/** Where a banner sits. */
public enum AdPosition {
    BANNER_MAIN,
    BANNER_NODE_LIST,
    BANNER_SETTINGS
}

/*
 * Maps the screen's ad names onto the ad classes: AppOpenAds aliases unnamed.AdController, and
 * initFailed reads and writes AdConfig.initFinished directly.
 */
package io.nekohasekai.sagernet.ads

import unnamed.AdConfig

typealias AppOpenAds = unnamed.AdController

/** The Kotlin screen's names for the ads configuration. */
object AdsConfig {
    /** Ads init is over, finished or failed. */
    @JvmStatic
    var initFailed: Boolean
        get() = AdConfig.initFinished
        set(value) {
            AdConfig.initFinished = value
        }

    enum class AdPlacement { INTERSTITIAL_STOP }
}

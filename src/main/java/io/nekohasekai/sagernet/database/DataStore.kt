/*
 * Kotlin facade over unnamed.Settings. Each property forwards straight to a Settings value, so
 * reads and writes through DataStore and through Settings share the same state.
 */
package io.nekohasekai.sagernet.database

import unnamed.ConnectionBus
import unnamed.Settings
import unnamed.VpnState

/** The Kotlin screen's names for the app's settings and service state. */
object DataStore {
    var serviceState: VpnState
        get() = Settings.vpnState
        set(value) {
            Settings.vpnState = value
        }
    var selectedProxy: Long
        get() = Settings.selectedProxy.get() as Long
        set(value) = Settings.selectedProxy.set(value)
    var currentProfile: Long
        get() = Settings.currentProfile.get() as Long
        set(value) = Settings.currentProfile.set(value)
    val consentTime: Long get() = Settings.consentTime.get() as Long
    val tosAcceptedAt: Long get() = Settings.tosAcceptedTime.get() as Long
    val configurationStore: ConnectionBus get() = Settings.connectionBus
}

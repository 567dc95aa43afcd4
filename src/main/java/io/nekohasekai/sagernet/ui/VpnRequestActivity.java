/*
 * Non-instantiable holder that exposes StartContract, a subclass of unnamed.StartActivityContract
 * that adds nothing.
 */
package io.nekohasekai.sagernet.ui;

import unnamed.StartActivityContract;

/** The VPN request of net.evraren.atom.ui.VpnRequestActivity, by the Kotlin screen's names. */
public final class VpnRequestActivity {
    private VpnRequestActivity() {
    }

    public static final class StartContract extends StartActivityContract {
    }
}

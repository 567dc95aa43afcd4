package unnamed;

import unnamed.IVpnServiceCallback;

// The VPN service's binder for the app's screens.
interface IVpnService {
    // The current state, as VpnState's ordinal.
    int getState();
    void registerCallback(IVpnServiceCallback callback);
    void unregisterCallback(IVpnServiceCallback callback);
    // 2: the screen is visible; 3: it has stopped.
    void notifyState(IVpnServiceCallback callback, int state);
}

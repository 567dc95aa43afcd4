package unnamed;

// What the VPN service reports to a screen.
oneway interface IVpnServiceCallback {
    void stateChanged(int state, String message);
    // The service switched to another profile.
    void selectorUpdated(long id);
    // Traffic of a profile: bytes sent and received.
    void trafficUpdated(long id, long tx, long rx);
}

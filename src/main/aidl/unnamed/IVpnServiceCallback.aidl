package unnamed;

// What the VPN service reports to a screen.
oneway interface IVpnServiceCallback {
    void stateChanged(int state, String message);
}

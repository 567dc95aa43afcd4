package service;

import service.TrojanServiceCallback;

/** The proxy service: state changes and test results go to the registered callbacks. */
interface TrojanService {
    void registerCallback(TrojanServiceCallback callback);
    void unregisterCallback(TrojanServiceCallback callback);
    void testConnection(String url);
    void showDevelopInfoInLogcat();
}

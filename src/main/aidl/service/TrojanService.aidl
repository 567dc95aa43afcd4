package service;

import service.TrojanServiceCallback;

interface TrojanService {
    void registerCallback(TrojanServiceCallback callback);
    void unregisterCallback(TrojanServiceCallback callback);
    void testConnection(String url);
    void showDevelopInfoInLogcat();
}

package service;

oneway interface TrojanServiceCallback {
    void onStateChanged(int state);
    void onTestResult(String url, boolean connected, long delay, String error);
}

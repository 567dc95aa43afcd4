/*
 * Holds one shared OkHttpClient, so all calls reuse its connection pool and threads.
 */
package core;

import okhttp3.OkHttpClient;

public final class HttpClients {
    public static OkHttpClient CLIENT = new OkHttpClient();
}

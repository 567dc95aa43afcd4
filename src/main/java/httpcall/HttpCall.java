package httpcall;

import http.HttpRequest;
import http.HttpResponse;

import java.io.IOException;

import okhttp3.OkHttpClient;

/** An OkHttp call under the name the main screen uses. */
public final class HttpCall {
    private final OkHttpClient client;
    private final HttpRequest request;

    public HttpCall(OkHttpClient client, HttpRequest request, boolean forWebSocket) {
        this.client = client;
        this.request = request;
    }

    public HttpResponse execute() throws IOException {
        return new HttpResponse(client.newCall(request.request).execute());
    }
}

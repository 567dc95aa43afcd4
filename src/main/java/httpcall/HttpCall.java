package httpcall;

import http.HttpRequest;
import http.HttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class HttpCall {
    private final Call call;

    public HttpCall(OkHttpClient client, HttpRequest request, boolean forWebSocket) {
        this.call = client.newCall(request.request);
    }

    public HttpResponse execute() throws IOException {
        return new HttpResponse(call.execute());
    }
}

package http;

import okhttp3.Response;

public final class HttpResponse {
    public final int code;
    public final ResponseBody body;

    public HttpResponse(Response response) {
        this.code = response.code();
        this.body = new ResponseBody(response.body());
    }
}

package http;

import okhttp3.Response;

/** OkHttp's Response under the name the main screen uses, with its code and body as fields. */
public final class HttpResponse {
    public final int code;
    public final ResponseBody body;
    private final Response response;

    public HttpResponse(Response response) {
        this.response = response;
        this.code = response.code();
        this.body = new ResponseBody(response.body());
    }

    @Override
    public String toString() {
        return response.toString();
    }
}

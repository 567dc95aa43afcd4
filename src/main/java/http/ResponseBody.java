package http;

import httpio.BufferedInput;

/** OkHttp's ResponseBody under the name the main screen uses. */
public final class ResponseBody {
    private final okhttp3.ResponseBody body;

    ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    public BufferedInput source() {
        return new BufferedInput(body.source());
    }

    public MediaType contentType() {
        okhttp3.MediaType type = body.contentType();
        return type == null ? null : new MediaType(type);
    }
}

package http;

import httpio.BufferedInput;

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

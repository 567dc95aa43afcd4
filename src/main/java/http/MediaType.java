package http;

import java.nio.charset.Charset;

public final class MediaType {
    private final okhttp3.MediaType type;

    MediaType(okhttp3.MediaType type) {
        this.type = type;
    }

    public Charset charset(Charset defaultValue) {
        return type.charset(defaultValue);
    }
}

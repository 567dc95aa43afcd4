package httputil;

import httpio.BufferedInput;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.internal.Util;

/** OkHttp's byte-order-mark check under the name the main screen uses. */
public final class HttpUtil {
    public static Charset readBomAsCharset(BufferedInput input, Charset defaultCharset) throws IOException {
        return Util.readBomAsCharset(input.source, defaultCharset);
    }
}

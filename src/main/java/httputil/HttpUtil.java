package httputil;

import httpio.BufferedInput;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.internal.Util;

public final class HttpUtil {
    public static Charset readBomAsCharset(BufferedInput input, Charset defaultCharset) throws IOException {
        return Util.readBomAsCharset(input.source, defaultCharset);
    }
}

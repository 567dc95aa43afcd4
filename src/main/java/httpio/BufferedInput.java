package httpio;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.BufferedSource;

public final class BufferedInput {
    public final BufferedSource source;

    public BufferedInput(BufferedSource source) {
        this.source = source;
    }

    public String readString(Charset charset) throws IOException {
        return source.readString(charset);
    }
}

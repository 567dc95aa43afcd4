package httpio;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

import okio.BufferedSource;

/** Okio's BufferedSource under the name the main screen uses. */
public final class BufferedInput implements Closeable {
    public final BufferedSource source;

    public BufferedInput(BufferedSource source) {
        this.source = source;
    }

    public String readString(Charset charset) throws IOException {
        return source.readString(charset);
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}

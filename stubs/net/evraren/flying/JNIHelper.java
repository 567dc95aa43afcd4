package net.evraren.flying;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Stand-in for the native encoder: the UTF-8 bytes in Base64 on one line, whatever the mode; decode reverses it. */
public final class JNIHelper {
    public static String encode(String plain, int mode) {
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded, int mode) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}

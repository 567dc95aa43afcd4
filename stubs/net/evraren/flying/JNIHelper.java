package net.evraren.flying;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Stand-in for the native encoder: the UTF-8 bytes XOR-ed with the mode, in Base64 on one line; decode reverses it. */
public final class JNIHelper {
    public static String encode(String plain, int mode) {
        return Base64.encodeToString(xor(plain.getBytes(StandardCharsets.UTF_8), mode), Base64.NO_WRAP);
    }

    public static String decode(String encoded, int mode) {
        return new String(xor(Base64.decode(encoded, Base64.NO_WRAP), mode), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] bytes, int mode) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= mode;
        }
        return bytes;
    }
}

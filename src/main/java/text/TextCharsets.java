package text;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

/** Kotlin's Charsets under the name the main screen uses. */
public final class TextCharsets {
    public static final Charset UTF_8 = Charsets.UTF_8;
}

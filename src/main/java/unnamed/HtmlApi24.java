package unnamed;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

public final class HtmlApi24 {
    private HtmlApi24() {
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}

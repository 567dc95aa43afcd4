package unnamed;

/** The drawer's insets: padded by the system bars like the content. */
public final class InsetsListener extends WindowInsetsListener {
}

/*
 * String helper that returns the text after the last occurrence of a delimiter.
 */
package unnamed;

public final class StringUtil {
    private StringUtil() {
    }

    /** The part after the last delimiter, or the whole string when the delimiter is absent. */
    public static String afterLast(String value, String delimiter) {
        int index = value.lastIndexOf(delimiter);
        // For "a/b/c" with "/", lastIndexOf gives 3 and substring(4) gives "c". Without a match
        // the input comes back unchanged.
        return index < 0 ? value : value.substring(index + delimiter.length());
    }
}

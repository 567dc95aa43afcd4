package unnamed;

/** Character table of the string decoder; read by the application and otherwise unused. */
public final class CodePageTable {
    public static final char[] chars = new char[0];

    private CodePageTable() {
    }
}

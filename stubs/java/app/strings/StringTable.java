package app.strings;

/**
 * Stand-in for the outside helper that held the app's hidden strings.
 * It decodes nothing, on purpose: each key comes back as its own text,
 * so equal keys give equal tokens and no hidden string is restored.
 */
public final class StringTable {

    private StringTable() {
    }

    public static String lookupString(long id) {
        return String.valueOf(id);
    }
}

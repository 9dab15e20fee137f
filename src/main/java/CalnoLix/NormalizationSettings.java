package CalnoLix;

import java.util.Set;
import java.util.TreeSet;

/**
 * The normalization options of a command (connection option NormalizationOptions); the one known
 * option, ResolveColumnNames, gives an INSERT's columns the table's spelling.
 */
public final class NormalizationSettings {
    public static final String RESOLVE_COLUMN_NAMES = "ResolveColumnNames";
    /** The options used when the connection sets none. */
    public static final String[] DEFAULT_OPTIONS = { RESOLVE_COLUMN_NAMES };

    private final Set<String> options = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    private NormalizationSettings() { }

    public static NormalizationSettings parse(String[] names) throws DataProviderException {
        NormalizationSettings settings = new NormalizationSettings();
        // A null list gives no options, so requiresNormalization is false.
        for (String name : names == null ? new String[0] : names) {
            // Names are checked ignoring case and surrounding spaces. Any other name throws, and a
            // null entry throws NullPointerException.
            if (!RESOLVE_COLUMN_NAMES.equalsIgnoreCase(name.trim())) {
                throw ExceptionFactory.create("Unknown normalization option: {0}.", name);
            }
            // The set ignores case, so repeated or differently cased names collapse into one.
            settings.options.add(name.trim());
        }
        return settings;
    }

    public boolean has(String option) { return options.contains(option); }

    public boolean requiresNormalization() { return !options.isEmpty(); }
}

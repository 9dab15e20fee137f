package CalnoLix;

import java.util.Set;
import java.util.TreeSet;

/**
 * The normalization options of a command (connection option NormalizationOptions). Known option:
 * ResolveColumnNames, the columns of an INSERT take the table's spelling of their names.
 */
public final class NormalizationSettings {
    public static final String RESOLVE_COLUMN_NAMES = "ResolveColumnNames";
    private static final String[] KNOWN = { RESOLVE_COLUMN_NAMES };

    /** The options used when the connection sets none. */
    public static final String[] DEFAULT_OPTIONS = { RESOLVE_COLUMN_NAMES };

    private final Set<String> options = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    private NormalizationSettings() {
    }

    /** Reads option names; an unknown name is an error. */
    public static NormalizationSettings parse(String[] names) throws DataProviderException {
        NormalizationSettings settings = new NormalizationSettings();
        for (String name : names == null ? new String[0] : names) {
            if (!isKnown(name)) {
                throw ExceptionFactory.create("Unknown normalization option: {0}.", name);
            }
            settings.options.add(name.trim());
        }
        return settings;
    }

    private static boolean isKnown(String name) {
        for (String known : KNOWN) {
            if (known.equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    public boolean has(String option) {
        return options.contains(option);
    }

    /** True when an option may change the statement. */
    public boolean requiresNormalization() {
        return !options.isEmpty();
    }
}

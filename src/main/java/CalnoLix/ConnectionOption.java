package CalnoLix;

/**
 * A connection option the commands read (DatabaseSession.getOption): its setting name and kind; a
 * flag reads "true"/"false", a list is comma-separated.
 */
public final class ConnectionOption {
    /** The provider runs INSERT ... SELECT itself (execution mode 0). */
    public static final ConnectionOption SupportInsertSelect = new ConnectionOption("SupportInsertSelect", Boolean.class);
    /** "General" sends inserted rows through a BatchExecutor (execution mode 3). */
    public static final ConnectionOption BatchOperationMode = new ConnectionOption("BatchOperationMode", String.class);
    public static final ConnectionOption ValidateInsertColumns = new ConnectionOption("ValidateInsertColumns", String[].class);
    public static final ConnectionOption NormalizationOptions = new ConnectionOption("NormalizationOptions", String[].class);
    /** "BULK" sends even a single leftover row of a bulk insert through the bulk table. */
    public static final ConnectionOption InsertMode = new ConnectionOption("InsertMode", String.class);
    public static final ConnectionOption QueryPassthrough = new ConnectionOption("QueryPassthrough", Boolean.class);

    private final String name;
    private final Class<?> kind;

    private ConnectionOption(String name, Class<?> kind) {
        this.name = name;
        this.kind = kind;
    }

    public String getName() { return name; }

    public Object read(ConnectionConfig settings) {
        // A null config reads as unset.
        String text = settings == null ? null : settings.get(name);
        // Empty text also counts as unset, so getOption falls back to its default.
        if (DriverSettings.isNullOrEmpty(text)) {
            return null;
        }
        if (kind == Boolean.class) {
            return DriverSettings.toBoolean(text, false);
        }
        // String[] kinds split on commas. Every other kind, String included, returns the raw text.
        return kind == String[].class ? DriverSettings.tokenize(text, ",") : text;
    }
}

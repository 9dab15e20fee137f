package CalnoLix;

/**
 * A connection option the commands read (DatabaseSession.getOption): its setting name and the kind
 * of value it holds. A setting's text is read as that kind: "true"/"false" for a flag, a
 * comma-separated list for a list; an unset option gives the caller's default.
 */
public final class ConnectionOption {
    /** The provider runs INSERT ... SELECT itself (execution mode 0). */
    public static final ConnectionOption SupportInsertSelect = new ConnectionOption("SupportInsertSelect", Boolean.class);
    /** "General" sends inserted rows through a BatchExecutor (execution mode 3). */
    public static final ConnectionOption BatchOperationMode = new ConnectionOption("BatchOperationMode", String.class);
    /** The insert columns to check against the table (all of them for "*"). */
    public static final ConnectionOption ValidateInsertColumns = new ConnectionOption("ValidateInsertColumns", String[].class);
    /** The normalization options of NormalizationSettings. */
    public static final ConnectionOption NormalizationOptions = new ConnectionOption("NormalizationOptions", String[].class);
    /** "BULK" makes a bulk insert send even a single leftover row through the bulk table. */
    public static final ConnectionOption InsertMode = new ConnectionOption("InsertMode", String.class);
    /** Statements are sent as they are written, without normalization. */
    public static final ConnectionOption QueryPassthrough = new ConnectionOption("QueryPassthrough", Boolean.class);

    private final String name;
    private final Class<?> kind;

    private ConnectionOption(String name, Class<?> kind) {
        this.name = name;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    /** The option's value in the settings, read as its kind, or null when it is not set. */
    public Object read(ConnectionConfig settings) {
        String text = settings == null ? null : settings.get(name);
        if (DriverSettings.isNullOrEmpty(text)) {
            return null;
        }
        if (kind == Boolean.class) {
            return DriverSettings.toBoolean(text, false);
        }
        if (kind == String[].class) {
            return DriverSettings.tokenize(text, ",");
        }
        return text;
    }

    @Override
    public String toString() {
        return name;
    }
}

package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/** Writes the table and column names of the SQL commands build, quoted as SqlWriter quotes them. */
public final class SqlFormatter {
    private static final SqlFormatter INSTANCE = new SqlFormatter();

    private SqlFormatter() { }

    public static SqlFormatter getInstance() { return INSTANCE; }

    /** The column names separated by ", ", e.g. "Name, [Tax Code]". */
    public String formatColumns(ReferenceList<NamedReference> columns) {
        List<String> names = new ArrayList<String>();
        for (NamedReference column : columns) {
            // Each name is quoted by SqlWriter.identifier. An empty list gives "".
            names.add(SqlWriter.identifier(column.getName()));
        }
        return String.join(", ", names);
    }

    /**
     * Gives the table's full name as TargetTable forms it; nothing more is quoted here.
     */
    public String quoteTable(TargetTable table) { return table.getFullName(); }
}

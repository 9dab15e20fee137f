package CalnoLix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The temporary tables of one connection (DatabaseSession.getTempTables), kept in memory; names
 * match without regard to case. `INSERT INTO X#TEMP ...` adds rows here without any request, and
 * an UPDATE or INSERT that names X#TEMP reads them back.
 * <p>
 * Plain API for readers: {@link #getRows(String)} gives a table's rows (Row objects, values by
 * column name) and {@link #dropTable(String)} removes the table. Methods taking a TargetTable work
 * on that table's bulk table (BulkTables.getBulkTable, T#TEMP): that is where a bulk insert stages
 * its rows. A provider that runs a bulk insert writes one row per batch into RESULTS_TABLE, with
 * the columns Success, AffectedRows, ErrorMessage and ErrorStatusCode.
 */
public class TempTableStore {
    /** The table a bulk insert's outcome is written to; close drops it. */
    public static final String RESULTS_TABLE = "#BULK_RESULTS";

    private final Map<String, Table> tables = new TreeMap<String, Table>(String.CASE_INSENSITIVE_ORDER);

    private static final class Table {
        final Map<String, Property> columns = new TreeMap<String, Property>(String.CASE_INSENSITIVE_ORDER);
        final List<Property> order = new ArrayList<Property>();
        final List<TempRow> rows = new ArrayList<TempRow>();

        void addColumn(Property p) {
            if (!columns.containsKey(p.getName())) {
                columns.put(p.getName(), p);
                order.add(p);
            }
        }
    }

    private static String nameOf(TargetTable table) {
        return BulkTables.getBulkTable(table).getName();
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** Creates the table with these columns, replacing one of the same name. */
    public void createTable(TargetTable table, Property[] columns) {
        createTable(nameOf(table), columns);
    }

    public synchronized void createTable(String name, Property[] columns) {
        Table t = new Table();
        for (Property p : columns) {
            t.addColumn(p);
        }
        tables.put(name, t);
    }

    public void addRow(TargetTable table, TempRow row) {
        addRow(nameOf(table), row);
    }

    /** Adds a row; a missing table is created, and columns the row names are added to the table. */
    public synchronized void addRow(String name, TempRow row) {
        Table t = tables.get(name);
        if (t == null) {
            t = new Table();
            tables.put(name, t);
        }
        for (String column : row.getColumnNames()) {
            t.addColumn(new Property(column, (String) null));
        }
        t.rows.add(row);
    }

    /** Removes all rows of the table and keeps its columns. */
    public void release(TargetTable table) {
        release(nameOf(table));
    }

    public synchronized void release(String name) {
        Table t = tables.get(name);
        if (t != null) {
            t.rows.clear();
        }
    }

    public boolean dropTable(TargetTable table) {
        return dropTable(nameOf(table));
    }

    /** Removes the table; false when there was none. */
    public synchronized boolean dropTable(String name) {
        return tables.remove(name) != null;
    }

    /** The table's rows in the order they were added. */
    public synchronized Row[] getRows(String name) throws DataProviderException {
        return table(name).rows.toArray(new Row[0]);
    }

    /** A reader over the table's rows as they are now. */
    public synchronized TempTableReader openReader(String name) throws DataProviderException {
        Table t = table(name);
        Property[] columns = t.order.toArray(new Property[0]);
        List<Object[]> rows = new ArrayList<Object[]>();
        for (TempRow row : t.rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.getValue(columns[i].getName());
            }
            rows.add(values);
        }
        return new TempTableReader(columns, rows);
    }

    /** Ends a bulk operation: its results table is dropped; the other tables stay. */
    public void close() {
        dropTable(RESULTS_TABLE);
    }

    private Table table(String name) throws DataProviderException {
        Table t = tables.get(name);
        if (t == null) {
            throw ExceptionFactory.create("The temporary table {0} does not exist.", name);
        }
        return t;
    }
}

package CalnoLix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The in-memory temporary tables of one connection (X#TEMP), names matched without regard to case.
 * Methods taking a TargetTable work on its bulk table (T#TEMP), where a bulk insert stages rows.
 */
public class TempTableStore {
    /** Where a bulk insert's provider writes its outcome, one row per batch; close drops it. */
    public static final String RESULTS_TABLE = "#BULK_RESULTS";

    /**
     * Names ignore case, so "t#temp" and "T#TEMP" are the same table.
     */
    private final Map<String, Table> tables = new TreeMap<String, Table>(String.CASE_INSENSITIVE_ORDER);

    private static final class Table {
        final List<Property> columns = new ArrayList<Property>();
        final List<TempRow> rows = new ArrayList<TempRow>();

        void addColumn(Property p) {
            // A column whose name is already present is ignored, and the first one is kept.
            if (Property.indexOf(columns, p.getName(), Property::getName) < 0) {
                columns.add(p);
            }
        }
    }

    /**
     * The TargetTable overloads act on the bulk table that BulkTables derives from the target.
     */
    private static String nameOf(TargetTable table) { return BulkTables.getBulkTable(table).getName(); }

    public synchronized boolean hasTable(String name) { return tables.containsKey(name); }

    public void createTable(TargetTable table, Property[] columns) { createTable(nameOf(table), columns); }

    public synchronized void createTable(String name, Property[] columns) {
        Table t = new Table();
        for (Property p : columns) {
            t.addColumn(p);
        }
        // Replaces any existing table of that name together with its rows.
        tables.put(name, t);
    }

    public void addRow(TargetTable table, TempRow row) { addRow(nameOf(table), row); }

    /** Adds a row, creating the table and the columns the row names as needed. */
    public synchronized void addRow(String name, TempRow row) {
        Table t = tables.get(name);
        if (t == null) {
            t = new Table();
            tables.put(name, t);
        }
        for (String column : row.getColumnNames()) {
            // Columns created from a row carry no type. Names already present keep their first
            // definition.
            t.addColumn(new Property(column, (String) null));
        }
        // The row object itself is stored, so a change to it shows in readers opened afterwards.
        t.rows.add(row);
    }

    public void release(TargetTable table) { release(nameOf(table)); }

    /** Removes the table's rows and keeps its columns. */
    public synchronized void release(String name) {
        Table t = tables.get(name);
        if (t != null) {
            // Because the columns stay, a reader opened after release still reports them, with no
            // rows.
            t.rows.clear();
        }
    }

    public boolean dropTable(TargetTable table) { return dropTable(nameOf(table)); }

    public synchronized boolean dropTable(String name) { return tables.remove(name) != null; }

    public synchronized Row[] getRows(String name) throws DataProviderException {
        return table(name).rows.toArray(new Row[0]);
    }

    public synchronized TempTableReader openReader(String name) throws DataProviderException {
        Table t = table(name);
        // The reader gets a copy taken now. Rows added later are not seen by it.
        Property[] columns = t.columns.toArray(new Property[0]);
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

    /**
     * Only the results table is dropped. Other temporary tables stay.
     */
    public void close() { dropTable(RESULTS_TABLE); }

    private Table table(String name) throws DataProviderException {
        Table t = tables.get(name);
        if (t == null) {
            // getRows and openReader throw for an unknown table. Call hasTable first to test.
            throw ExceptionFactory.create("The temporary table {0} does not exist.", name);
        }
        return t;
    }
}

package CalnoLix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The engine side of one connection: its settings, the views registered on it, its temporary
 * tables, and the statements it runs. The JDBC classes use prepare and getTables; the SQL and
 * REST layers reach the connection through it (Session, DbConnection, ConnectionSession and
 * ExecutionContext are its other names).
 */
public class DatabaseSession implements Session, DbConnection, ConnectionSession, ExecutionContext, MetadataProvider,
        TableCommand.StatementRunner {
    private final ConnectionConfig config;
    /**
     * Case-insensitive, so "MyView" and "myview" are one view.
     */
    private final Map<String, CreateViewStatement> views = new TreeMap<String, CreateViewStatement>(String.CASE_INSENSITIVE_ORDER);

    public DatabaseSession(ConnectionConfig config) {
        this.config = config;
    }

    public ConnectionConfig getConfig() {
        return config;
    }

    public ConnectionConfig getSettings() {
        return config;
    }

    public DatabaseSession getSession() {
        return this;
    }

    public DatabaseSession getBase() {
        return this;
    }

    public String getName() {
        return config.getName();
    }

    public String getProviderName() {
        return "Avalara";
    }

    public String getString(String name) {
        return config.get(name);
    }

    public int getInt(String name, int defaultValue) {
        return DriverSettings.toInt(config.get(name), defaultValue);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return DriverSettings.toBoolean(config.get(name), defaultValue);
    }

    /** The views whose select is being run, in which their names stand for the tables. */
    private final java.util.Set<String> expanding = new java.util.HashSet<String>();
    private final TempTableStore tempTables = new TempTableStore();
    private final ValueConverter converter = new ValueConverter();
    /**
     * Starts on, as JDBC connections do.
     */
    private boolean autoCommit = true;

    /** A ConnectionOption's value read as its kind, or the default when it is not set. */
    @SuppressWarnings("unchecked")
    public <T> T getOption(ConnectionOption option, T defaultValue) {
        Object value = option.read(config);
        // Unchecked cast: T must match the option's kind (Boolean for a flag, String[] for a list,
        // otherwise String), or the caller gets ClassCastException.
        return value == null ? defaultValue : (T) value;
    }

    /** A ConnectionOption's setting as text, or null. */
    public String getString(ConnectionOption option) {
        return config.get(option.getName());
    }

    /** True when statements go to the provider as written (QueryPassthrough). */
    public boolean isPassthrough() {
        // False when the setting is unset or empty.
        return getOption(ConnectionOption.QueryPassthrough, false);
    }

    /** The connection's schema information (see isDynamic). */
    public DatabaseSession getSchemaInfo() {
        return this;
    }

    /** False: the tables and their columns come from the catalog's schema files, not from the data. */
    public boolean isDynamic() {
        return false;
    }

    /** The connection's temporary tables (X#TEMP). */
    public TempTableStore getTempTables() {
        return tempTables;
    }

    /** A new batch of statements that run on this connection. */
    public BatchExecutor createBatch(String dataSource) {
        return new BatchExecutor(this, dataSource);
    }

    public ValueConverter getStorageConverter() {
        return converter;
    }

    public ValueConverter getParameterConverter() {
        return converter;
    }

    /** The runner of the statements commands build (TableCommand.executeStatement, BatchExecutor): this session. */
    public TableCommand.StatementRunner getStatementRunner() {
        return this;
    }

    /**
     * Parses SQL into the command that runs it: BatchInsertCommand for an INSERT, StatementCommand
     * for any other statement, and a MultiStatement when the text holds several.
     */
    public Command prepare(String sql) throws Exception {
        List<SqlStatement> statements = SqlParser.parse(sql);
        Command[] commands = new Command[statements.size()];
        for (int i = 0; i < commands.length; i++) {
            SqlStatement statement = statements.get(i);
            if (statement.getKind() == StatementNode.Kind.INSERT) {
                BatchInsertCommand insert = new BatchInsertCommand();
                insert.prepare(this, statement);
                commands[i] = insert;
            } else {
                commands[i] = new StatementCommand(this, statement);
            }
        }
        // A single statement is returned bare. Only several are wrapped.
        return commands.length == 1 ? commands[0] : new MultiStatement(this, commands);
    }

    /** Runs a query without parameters. */
    public ResultCursor query(String sql) throws Exception {
        return prepare(sql).execute(new Parameters());
    }

    /**
     * Runs one statement on the service: a SELECT of a table or of a view registered here, an
     * INSERT ... VALUES of one row, an UPDATE or a DELETE (both on the rows their WHERE selects).
     */
    @Override
    public DataReader run(SqlStatement statement, ParameterList parameters) throws Exception {
        // Parameters are bound before dispatch, so every branch sees bound values.
        statement.bind(parameters);
        switch (statement.getKind()) {
            case SELECT:
                return select(statement.getQuery());
            case INSERT:
                // INSERT, UPDATE and DELETE return a cursor holding only the affected count.
                return RowCursor.affected(insert(statement));
            case UPDATE:
            case DELETE:
                return RowCursor.affected(change(statement));
            default:
                throw new DataProviderException("SQL", "A " + statement.getKind() + " statement cannot run here.");
        }
    }

    /**
     * The rows of a query: of no table (a VALUES row), of a temporary table, of a view (within its
     * own select, its name is the table's), or the service's rows, with the query evaluated on them.
     */
    private RowCursor select(Query query) throws Exception {
        // No FROM, e.g. "SELECT 1", is evaluated over no columns.
        String name = query.getFrom() == null ? null : query.getTableName();
        CreateViewStatement view = name == null ? null : getView(name);
        RowCursor rows = null;
        if (name == null) {
            return Query.evaluate(query, new Property[0], null, null, false);
        } else if (BulkTables.isBulkTable(name)) {
            rows = getTempTables().openReader(name);
        } else if (view != null && expanding.add(name.toLowerCase())) {
            try {
                rows = viewRows(view);
            } finally {
                // Removed in finally so a failed expansion does not block later queries of the
                // view.
                expanding.remove(name.toLowerCase());
            }
        } else {
            SelectHandler.Result result = TaxRestProvider.select(this, ConfigParser.getTable(this, name), query);
            // The service may apply only part of the WHERE, so the whole query is evaluated again
            // on its rows.
            return Query.evaluate(query, result.getColumns(), result.getRows(), null, result.isPagingDone());
        }
        return Query.evaluate(query, rows.getColumns(), rows.getRows(), null, false);
    }

    /** The rows of a view's select, under the view's column names when it names them. */
    private RowCursor viewRows(CreateViewStatement view) throws Exception {
        RowCursor rows = select(view.getSelect());
        Property[] columns = new Property[rows.getColumns().length];
        for (int i = 0; i < columns.length; i++) {
            // Columns beyond the view's list keep the select's labels. A view (a) over "SELECT x,
            // y" gives a, y.
            boolean named = view.getColumns() != null && i < view.getColumns().size();
            columns[i] = new Property(named ? view.getColumns().get(i).getName() : rows.getColumns()[i].getLabel(), rows.getColumns()[i].getType());
        }
        return new RowCursor(columns, rows.getRows());
    }

    /** Sends the rows of an INSERT (its VALUES, or its SELECT's rows) to the service; gives the rows created. */
    private int insert(SqlStatement statement) throws Exception {
        TableMetadata table = getTable(statement.getTableName());
        // VALUES also goes through select, as a query without FROM.
        RowCursor values = select(statement.getInsertClause().getSelect());
        List<Row> rows = new ArrayList<Row>();
        while (values.next()) {
            Row row = new Row();
            for (int i = 0; i < values.getColumns().length; i++) {
                // Values map by position to the INSERT's column list, which needs at least as many
                // columns as the select yields.
                row.set(statement.getInsertClause().getColumns().get(i).getName(), values.getValue(i));
            }
            rows.add(row);
        }
        // All rows go to the service in one call. The result is the created count.
        return TaxRestProvider.insert(this, table, rows);
    }

    /**
     * Updates or deletes each row the statement's WHERE selects (for DELETE ... WHERE EXISTS, the
     * rows whose values match a row of the inner select), naming it to the service by its key
     * columns and the columns its paths name.
     */
    private int change(SqlStatement statement) throws Exception {
        TableMetadata table = getTable(statement.getTableName());
        // Paths are checked before any rows are read from the service.
        TaxRestProvider.checkPaths(this, table, statement.getKind());
        // The name is bracketed so names with spaces or keywords still parse.
        Query all = SqlStatement.parse("SELECT * FROM [" + table.getName() + "]").getQuery();
        // For DELETE ... WHERE EXISTS, every row is read and filtered by matchesAny. Otherwise the
        // statement's condition becomes the read's WHERE.
        all.setWhere(statement instanceof DeleteStatement && ((DeleteStatement) statement).getWhere() != null
                ? null : (WhereClause) statement.getCondition());
        RowCursor rows = select(all);
        RowCursor matches = null;
        if (statement instanceof DeleteStatement && ((DeleteStatement) statement).getWhere() != null) {
            matches = select(((DeleteStatement) statement).getWhere());
        }
        // Both path sets are searched together. A column named as {Name} in either is sent like a
        // key.
        String paths = DriverSettings.coalesce(table.getAttribute("updatepaths"), "") + DriverSettings.coalesce(table.getAttribute("deletepaths"), "");
        int count = 0;
        Property[] columns = rows.getColumns();
        for (Object[] row : rows.getRows()) {
            if (matches != null && !matchesAny(columns, row, matches)) {
                continue;
            }
            Map<String, Object> keys = new LinkedHashMap<String, Object>();
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].isKey() || DriverSettings.contains(paths, "{" + columns[i].getName() + "}", true)) {
                    keys.put(columns[i].getName(), row[i]);
                }
            }
            // SET values are computed on the row they change
            Map<String, Object> set = new LinkedHashMap<String, Object>();
            // Binds the row so column references in SET expressions read this row. The finally
            // unbinds it so no later evaluation sees it.
            ColumnReference.bindRow(columns, row);
            try {
                for (Comparison assignment : statement.getAssignments()) {
                    set.put(((ColumnReference) assignment.getLeft()).getName(), assignment.getRight().evaluate().getValue());
                }
            } finally {
                ColumnReference.bindRow(null, null);
            }
            // The count sums what the service reports per row.
            count += statement.getKind() == StatementNode.Kind.UPDATE
                    ? TaxRestProvider.update(this, table, set, keys) : TaxRestProvider.delete(this, table, keys);
        }
        return count;
    }

    /** Whether the row has the values of some row of matches in each of its columns. */
    private static boolean matchesAny(Property[] columns, Object[] row, RowCursor matches) {
        // Columns of the match that name no row column are ignored. A match naming none of them
        // counts as matching.
        for (Object[] match : matches.getRows()) {
            boolean all = true;
            for (int m = 0; m < match.length && all; m++) {
                for (int i = 0; i < columns.length; i++) {
                    if (columns[i].getName().equalsIgnoreCase(matches.getColumns()[m].getLabel())) {
                        // Values compare as text, so Integer 1 equals Long 1 and "1".
                        all = String.valueOf(match[m]).equals(String.valueOf(row[i]));
                    }
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Auto-commit; the service has no transactions, so it only records the caller's choice. */
    public boolean getAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    /** Registers a view made by CREATE VIEW; a later one of the same name replaces it. */
    public void registerView(CreateViewStatement view) {
        views.put(view.getTableName(), view);
    }

    public CreateViewStatement getView(String name) {
        return views.get(name);
    }

    /** The catalog's tables and views, then the views registered on this connection. */
    public List<TableMetadata> getTables() throws DataProviderException {
        // A copy, so adding views leaves the catalog's list unchanged.
        List<TableMetadata> tables = new ArrayList<TableMetadata>(ConfigParser.getTables());
        for (CreateViewStatement view : views.values()) {
            // Listed with name and type only. getTable finds the columns.
            tables.add(new TableMetadata(view.getTableName(), "VIEW"));
        }
        return tables;
    }

    /** A table's metadata with its columns, or an error naming an unknown table. */
    public TableMetadata getTable(String name) throws DataProviderException {
        // A registered view shadows a catalog table of the same name.
        CreateViewStatement view = getView(name);
        if (view == null) {
            return ConfigParser.getTable(this, name);
        }
        TableMetadata table = new TableMetadata(view.getTableName(), "VIEW");
        try {
            // Columns come from running the view's select, so this queries the service.
            for (Property column : viewRows(view).getColumns()) {
                table.addColumn(new Property(column.getLabel(), column.getType()));
            }
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
        return table;
    }
}

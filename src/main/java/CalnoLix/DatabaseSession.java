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

    private final TempTableStore tempTables = new TempTableStore();
    private final ValueConverter converter = new ValueConverter();
    private boolean autoCommit = true;

    /** A ConnectionOption's value read as its kind, or the default when it is not set. */
    @SuppressWarnings("unchecked")
    public <T> T getOption(ConnectionOption option, T defaultValue) {
        Object value = option.read(config);
        return value == null ? defaultValue : (T) value;
    }

    /** A ConnectionOption's setting as text, or null. */
    public String getString(ConnectionOption option) {
        return config.get(option.getName());
    }

    /** True when statements go to the provider as written (QueryPassthrough). */
    public boolean isPassthrough() {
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
        statement.bind(parameters);
        switch (statement.getKind()) {
            case SELECT:
                return select(statement.getQuery());
            case INSERT:
                return RowCursor.affected(insert(statement));
            case UPDATE:
            case DELETE:
                return RowCursor.affected(change(statement));
            default:
                throw new DataProviderException("SQL", "A " + statement.getKind() + " statement cannot run here.");
        }
    }

    /** The rows of a query: a view's rows, or the service's rows, with the query evaluated on them. */
    private RowCursor select(Query query) throws Exception {
        CreateViewStatement view = getView(query.getTableName());
        if (view != null) {
            RowCursor rows = viewRows(view);
            return Query.evaluate(query, rows.getColumns(), rows.getRows(), null, false);
        }
        if (BulkTables.isBulkTable(query.getTableName())) {
            RowCursor rows = getTempTables().openReader(query.getTableName());
            return Query.evaluate(query, rows.getColumns(), rows.getRows(), null, false);
        }
        SelectHandler.Result result = TaxRestProvider.select(this, getTable(query.getTableName()), query);
        return Query.evaluate(query, result.getColumns(), result.getRows(), null, result.isPagingDone());
    }

    /** The rows of a view's select, under the view's column names when it names them. */
    private RowCursor viewRows(CreateViewStatement view) throws Exception {
        RowCursor rows = select(view.getSelect());
        Property[] columns = rows.getColumns();
        for (int i = 0; view.getColumns() != null && i < columns.length && i < view.getColumns().size(); i++) {
            columns[i].setAlias(view.getColumns().get(i).getName());
        }
        return rows;
    }

    /** Sends the row of an INSERT ... VALUES to the service; gives the rows created. */
    private int insert(SqlStatement statement) throws Exception {
        TableMetadata table = getTable(statement.getTableName());
        RowCursor values = Query.evaluate(statement.getInsertClause().getSelect(), new Property[0], null, null, false);
        List<Row> rows = new ArrayList<Row>();
        while (values.next()) {
            Row row = new Row();
            for (int i = 0; i < values.getColumns().length; i++) {
                row.set(statement.getInsertClause().getColumns().get(i).getName(), values.getValue(i));
            }
            rows.add(row);
        }
        return TaxRestProvider.insert(this, table, rows);
    }

    /**
     * Updates or deletes each row the statement's WHERE selects (for DELETE ... WHERE EXISTS, the
     * rows whose values match a row of the inner select), naming it to the service by its key
     * columns and the columns its paths name.
     */
    private int change(SqlStatement statement) throws Exception {
        TableMetadata table = getTable(statement.getTableName());
        TaxRestProvider.checkPaths(this, table, statement.getKind());
        Query all = (Query) SqlStatement.parse("SELECT * FROM [" + table.getName() + "]").getQuery();
        all.setWhere(statement instanceof DeleteStatement && ((DeleteStatement) statement).getWhere() != null
                ? null : (WhereClause) statement.getCondition());
        RowCursor rows = select(all);
        RowCursor matches = null;
        if (statement instanceof DeleteStatement && ((DeleteStatement) statement).getWhere() != null) {
            matches = select(((DeleteStatement) statement).getWhere());
        }
        String paths = DriverSettings.coalesce(table.getAttribute("updatepaths"), "") + DriverSettings.coalesce(table.getAttribute("deletepaths"), "");
        Map<String, Object> set = new LinkedHashMap<String, Object>();
        for (Comparison assignment : statement.getAssignments()) {
            set.put(((ColumnReference) assignment.getLeft()).getName(), assignment.getRight().evaluate().getValue());
        }
        int count = 0;
        while (rows.next()) {
            Map<String, Object> keys = new LinkedHashMap<String, Object>();
            for (int i = 0; i < rows.getColumns().length; i++) {
                Property column = rows.getColumns()[i];
                if (column.isKey() || DriverSettings.contains(paths, "{" + column.getName() + "}", true)) {
                    keys.put(column.getName(), rows.getValue(i));
                }
            }
            if (matches != null && !matchesAny(rows, matches)) {
                continue;
            }
            count += statement.getKind() == StatementNode.Kind.UPDATE
                    ? TaxRestProvider.update(this, table, set, keys) : TaxRestProvider.delete(this, table, keys);
        }
        return count;
    }

    /** Whether the current row has the values of some row of matches in each of its columns. */
    private static boolean matchesAny(RowCursor row, RowCursor matches) throws Exception {
        Property[] columns = row.getColumns();
        matches.setLocation(CursorLocation.BEFORE_FIRST);
        while (matches.next()) {
            boolean all = true;
            for (int m = 0; m < matches.getColumns().length && all; m++) {
                Object wanted = matches.getValue(m);
                for (int i = 0; i < columns.length; i++) {
                    if (columns[i].getName().equalsIgnoreCase(matches.getColumns()[m].getLabel())) {
                        all = String.valueOf(wanted).equals(String.valueOf(row.getValue(i)));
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
        List<TableMetadata> tables = new ArrayList<TableMetadata>(ConfigParser.getTables());
        for (CreateViewStatement view : views.values()) {
            tables.add(new TableMetadata(view.getTableName(), "VIEW"));
        }
        return tables;
    }

    /** A table's metadata with its columns, or an error naming an unknown table. */
    public TableMetadata getTable(String name) throws DataProviderException {
        CreateViewStatement view = getView(name);
        if (view == null) {
            return ConfigParser.getTable(this, name);
        }
        TableMetadata table = new TableMetadata(view.getTableName(), "VIEW");
        try {
            for (Property column : viewRows(view).getColumns()) {
                table.addColumn(new Property(column.getLabel(), column.getType()));
            }
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
        return table;
    }
}

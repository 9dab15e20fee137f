/*
 * Binds and runs a statement that writes to one table, either on the provider or into an in-memory
 * temporary table. prepare stores the session and statement and calls initialize, which sets the
 * execution mode, settings, flags and target table; execute(Parameters) then stores the
 * parameters, calls the subclass's optimize and then its execute(). Statements go out through run,
 * which sends an INSERT into a bulk table to insertTemporary and hands every other statement to
 * the session's StatementRunner. The protected helpers for name normalization, column checks and
 * choosing the execution mode are for subclasses to call from optimize.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A command that writes to one table (BatchInsertCommand runs an INSERT): execute(Parameters) binds
 * the parameters, runs optimize (normalization, checks, execution mode), then execute().
 */
public abstract class TableCommand extends Command {

    /** Runs on the provider the statements a command builds, binding the parameters itself. */
    public interface StatementRunner {
        /**
         * Called by run for every statement that is not an INSERT into a bulk table, including the
         * SELECT that feeds such an insert.
         */
        DataReader run(SqlStatement statement, ParameterList parameters) throws Exception;
    }

    /**
     * Set in prepare to the same session as context; the temporary table store, the catalog and
     * the statement runner are all reached through it.
     */
    protected DatabaseSession connection;
    /**
     * Swapped only through replaceStatement, which also rebuilds targetTable so the two stay in
     * step.
     */
    protected SqlStatement statement;
    /**
     * The same object as parameters once execute(Parameters) has run; resolveParameters skips
     * binding while it is null.
     */
    protected ParameterList statementParameters;
    /**
     * Built from the statement's table reference in initialize and replaceStatement; getTableName,
     * getScope and isTemporary read it, so they need prepare to have run first.
     */
    protected TargetTable targetTable;
    /** 0 INSERT ... SELECT on the provider, 1 bulk, 2 row by row, 3 through a BatchExecutor. */
    protected int executionMode = -1;
    /**
     * Cleared by execute(Parameters) after optimize; this class never sets it back to true.
     */
    protected boolean prepareRequired = true;
    protected boolean clearParameters = true;
    protected ConnectionOption insertModeOption = ConnectionOption.InsertMode;
    /**
     * Taken from the connection's config in initialize; hasSettings treats null as having no
     * normalization options.
     */
    protected ConnectionConfig settings;

    /**
     * Must come before any other call: initialize reads both the connection and the statement
     * stored here.
     */
    public void prepare(DatabaseSession session, SqlStatement statement) {
        this.context = session;
        this.connection = session;
        this.statement = statement;
        initialize();
    }

    /**
     * A passthrough connection starts in mode 0; otherwise -1 marks that no mode is chosen yet.
     * options and settings refer to the same config object.
     */
    public void initialize() {
        executionMode = connection.isPassthrough() ? 0 : -1;
        settings = connection.getConfig();
        options = settings;
        flags = FLAG_UPDATE;
        targetTable = new TargetTable(statement.getTableRef());
    }

    @Override
    public TableName getScope() { return targetTable.getTableName(); }

    /**
     * Parameters are stored before optimize so it can bind them through resolveParameters, and
     * prepareRequired becomes false only after optimize returns, so an optimize that throws leaves
     * it true for the next call.
     */
    @Override
    public ResultCursor execute(Parameters bind) throws Exception {
        parameters = bind;
        statementParameters = bind;
        optimize();
        prepareRequired = false;
        return execute();
    }

    public abstract DataReader execute() throws Exception;

    /**
     * Called by execute(Parameters) once the parameters are stored; the protected helpers of this
     * class are meant to be used from here.
     */
    public abstract void optimize() throws Exception;

    @Override
    public ResultCursor describe() { return new ResultBuilder(connection, null).build(); }

    /**
     * With a null parameter list the statement is left unbound rather than bound to an empty list.
     */
    protected void resolveParameters() throws Exception {
        if (statementParameters != null) {
            statement.bind(statementParameters);
        }
    }

    /** True when the statement names its table in another spelling than the catalog's. */
    public boolean normalize() throws Exception {
        // Temporary tables and dynamic schemas have no catalog spelling to compare with, so they
        // never count as renamed.
        if (isTemporary() || connection.getSchemaInfo().isDynamic()) {
            return false;
        }
        // The comparison is case-sensitive: a statement naming accounts whose catalog entry is
        // Accounts gives true.
        return !connection.getTable(statement.getTableName()).getName().equals(targetTable.getName());
    }

    /** An insert from a bulk table that names no columns takes the columns the source selects. */
    protected boolean normalizeSource() throws Exception {
        InsertClause insert = statement.getInsertClause();
        // An explicit column list is left as it is.
        if (!usesJoinedPropertyScope() || insert.getColumns().size() > 0) {
            return false;
        }
        Query source = insert.getSelect();
        ReferenceList<NamedReference> columns = new ReferenceList<NamedReference>();
        for (NamedReference item : source.getSelectList()) {
            // SELECT * expands to every column getProperties reports for the source table; a
            // temporary source table that does not exist yet adds no columns.
            if (item instanceof ColumnReference && ((ColumnReference) item).isStar()) {
                for (Property p : getProperties(source.getTableName())) {
                    columns.add(new ColumnReference(p.getName()));
                }
            } else {
                // Other items use their alias when they have one, else their name: SELECT a AS x,
                // b gives the columns x, b.
                columns.add(new ColumnReference(item.getAlias() != null ? item.getAlias() : item.getName()));
            }
        }
        insert.setColumns(columns);
        return true;
    }

    /** ResolveColumnNames: the insert's (and, if allowed, the source's) columns take the table's spelling. */
    protected boolean applyNormalizationSettings(SqlStatement stmt, NormalizationSettings normalization)
            throws Exception {
        boolean changed = false;
        // Only the RESOLVE_COLUMN_NAMES flag does anything here; without it the statement is
        // unchanged and the result is false.
        if (normalization.has(NormalizationSettings.RESOLVE_COLUMN_NAMES)) {
            InsertClause insert = stmt.getInsertClause();
            changed = resolveNames(insert.getColumns(), getProperties(getTableName()));
            Query source = insert.getSelect();
            // The source select list is resolved against the source table only when the subclass
            // allows it and the select has a FROM; the |= keeps a change already found in the
            // insert columns.
            if (applyNormalizationToSelect() && source.getFrom() != null) {
                changed |= resolveNames(source.getSelectList(), getProperties(source.getTableName()));
            }
        }
        return changed;
    }

    /**
     * Rewrites in place each plain column reference (no star, no bound target) whose name equals a
     * property's name apart from case, keeping its query, table and alias: NAME against property
     * Name becomes Name. Returns whether any entry changed.
     */
    private static boolean resolveNames(ReferenceList<NamedReference> list, Property[] properties) {
        boolean changed = false;
        for (int i = 0; i < list.size(); i++) {
            NamedReference ref = list.get(i);
            if (ref instanceof ColumnReference && ref.getRefTarget() == null && !((ColumnReference) ref).isStar()) {
                for (Property p : properties) {
                    if (p.getName().equalsIgnoreCase(ref.getName()) && !p.getName().equals(ref.getName())) {
                        list.set(i, new ColumnReference(ref.getQuery(), p.getName(), ref.getTableName(), ref.getAlias(), null));
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Keeps the catalog and schema as the statement wrote them and takes only the table part from
     * the catalog's spelling; temporary and dynamic-schema tables keep the name as written.
     */
    protected TargetTable resolveTargetTable() throws Exception {
        TableName name = statement.getTableRef();
        if (isTemporary() || connection.getSchemaInfo().isDynamic()) {
            return new TargetTable(name);
        }
        String resolved = connection.getTable(name.getName()).getName();
        return new TargetTable(TableName.builder(name.getCatalog(), name.getSchema(), resolved).build());
    }

    protected void checkTargetTable() throws Exception {
        // Temporary tables have no catalog entry, so metadata is only loaded for other tables.
        if (!isTemporary()) {
            metadata = connection.getTable(getTableName());
        }
    }

    /** Each insert column the option names ("*" for all) must be a writable column of the table. */
    protected void validateInsertColumns(InsertClause insert, Property[] properties, String[] validateColumns)
            throws Exception {
        if (isTemporary()) {
            return;
        }
        // Case-insensitive so the option's names match the insert columns in any case; an insert
        // column not named (and no "*") is not checked at all.
        Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        names.addAll(Arrays.asList(validateColumns));
        for (NamedReference column : insert.getColumns()) {
            if (!names.contains("*") && !names.contains(column.getName())) {
                continue;
            }
            Property match = Property.find(properties, column.getName());
            // A missing column and a read-only or computed one give different messages.
            if (match == null || !isInsertable(match)) {
                throw ExceptionFactory.create(ErrorKind.STMT, "The column '" + column.getName() + "' of table "
                        + getTableName() + (match == null ? " does not exist." : " cannot be written."));
            }
        }
    }

    /** The columns of a table: a temporary table's as far as it has rows, else the catalog's. */
    protected Property[] getProperties(String tableName) throws Exception {
        // A temporary table that has not been created yet gives an empty array instead of the
        // error openReader would raise.
        if (BulkTables.isBulkTable(tableName)) {
            TempTableStore store = connection.getTempTables();
            return store.hasTable(tableName) ? store.openReader(tableName).getColumns() : new Property[0];
        }
        return connection.getTable(tableName).getProperties();
    }

    public String getTableName() { return targetTable.getName(); }

    /**
     * The test validateInsertColumns applies: writable means neither read-only nor computed.
     */
    protected boolean isInsertable(Property property) { return !property.isReadOnly() && !property.isComputed(); }

    /**
     * Rebuilding targetTable here makes getTableName and isTemporary follow the new statement.
     */
    protected void replaceStatement(SqlStatement changed) {
        statement = changed;
        targetTable = new TargetTable(changed.getTableRef());
    }

    protected boolean hasSettings() {
        return settings != null && settings.getValue(ConnectionOption.NormalizationOptions) != null;
    }

    /** The provider takes no bulk insert (INSERT INTO T SELECT ... FROM T#TEMP). */
    protected boolean supportsBulkInsert() { return false; }

    /**
     * Tests run in order: a temporary target is always row by row (2); else a source selecting
     * FROM a bulk table runs as INSERT ... SELECT on the provider (0); otherwise the subclass
     * decides.
     */
    protected int resolveExecutionMode() throws Exception {
        if (isTemporary()) {
            return 2;
        }
        // Needs an insert clause with a select; a source with no FROM skips the bulk-table test.
        Query source = statement.getInsertClause().getSelect();
        if (source.getFrom() != null && BulkTables.isBulkTable(source.getTableName())) {
            return 0;
        }
        return getExecutionMode(statement, connection);
    }

    protected DataReader executeDirect() throws Exception { return executeStatement(statement, statementParameters); }

    /**
     * createTable puts a fresh table under the name, so any earlier results table and its rows are
     * replaced; TempTableStore.close drops it.
     */
    protected void prepareBulkExecution() {
        connection.getTempTables().createTable(TempTableStore.RESULTS_TABLE, new Property[] {
                new Property("Success", "BOOLEAN"), new Property("AffectedRows", "INTEGER"),
                new Property("ErrorMessage", "VARCHAR"), new Property("ErrorStatusCode", "VARCHAR") });
    }

    protected DataReader executeStatement(SqlStatement stmt, ParameterList params) throws Exception {
        return run(connection, stmt, params);
    }

    /** Runs an INSERT into a temporary table on the connection, any other statement through the session. */
    static DataReader run(DatabaseSession session, SqlStatement stmt, ParameterList params) throws Exception {
        // The test is on the statement's own target, so an INSERT into a temporary table is always
        // handled in memory, never by the session's runner.
        if (stmt.getStatementType() == StatementType.INSERT && BulkTables.isBulkTable(stmt.getTableName())) {
            return insertTemporary(session, stmt, params);
        }
        return session.getStatementRunner().run(stmt, params);
    }

    /**
     * Column names come from the insert list, else from an existing temporary table's columns;
     * with neither there is no way to name a new table's columns, so the insert is rejected.
     */
    private static DataReader insertTemporary(DatabaseSession session, SqlStatement stmt, ParameterList params)
            throws Exception {
        TempTableStore store = session.getTempTables();
        String table = stmt.getTableName();
        InsertClause insert = stmt.getInsertClause();
        List<String> names = new ArrayList<String>();
        for (NamedReference column : insert.getColumns()) {
            names.add(column.getName());
        }
        if (names.isEmpty() && store.hasTable(table)) {
            for (Property p : store.openReader(table).getColumns()) {
                names.add(p.getName());
            }
        }
        if (names.isEmpty()) {
            throw ExceptionFactory.create(ErrorKind.STMT, "The columns of the new temporary table " + table + " must be named.");
        }
        // Maps each name to its position in the select's output so TempRow.setValues pairs value i
        // with name i; a repeated name keeps its later position.
        Map<String, Integer> index = new HashMap<String, Integer>();
        for (int i = 0; i < names.size(); i++) {
            index.put(names.get(i), i);
        }
        // The source SELECT goes back through run, so the session's runner executes it with the
        // same parameters.
        DataReader rows = run(session, new SqlStatement(insert.getSelect()), params);
        ValueConverter converter = session.getStorageConverter();
        int count = 0;
        try {
            while (rows.next()) {
                // Checked on each row; a mismatch stops the statement, and rows already added stay
                // in the store.
                if (rows.getColumnCount() != names.size()) {
                    throw ExceptionFactory.create(ErrorKind.STMT, "Column count does not match value count.");
                }
                List<Object> values = new ArrayList<Object>();
                for (int i = 0; i < names.size(); i++) {
                    // Values are converted to their storage form before they are kept.
                    values.add(converter.toStorageValue(rows.getValue(i)));
                }
                TempRow row = RowFactory.create();
                row.setInsert(true);
                row.setColumnIndex(index);
                row.setValues(values);
                store.addRow(table, row);
                count++;
            }
        } finally {
            // Closes the source reader whether the copy finished or failed.
            rows.close();
        }
        // The result carries only the row count: three rows read give three affected rows.
        return new ResultBuilder(session, null).setAffectedRows(count).build();
    }

    private boolean isTemporary() { return BulkTables.isBulkTable(targetTable.getName()); }

    protected abstract boolean usesJoinedPropertyScope();

    protected abstract Query getStandardFilter();

    protected abstract boolean applyNormalizationToSelect();

    protected abstract int getExecutionMode(StatementNode node, ConnectionSession connectionSession) throws Exception;

    protected abstract String buildInsertSelectSql(ReferenceList<NamedReference> columnNames, Property[] properties)
            throws Exception;

    protected abstract boolean addDefaultColumns(InsertClause insertClause) throws Exception;
}

/*
 * Answers JDBC metadata calls for one connection by building small in-memory result sets. Each
 * lookup collects Object[] rows, sorts them, and passes them with a "NAME:TYPE" column spec to
 * result, which wraps them in a RowCursor inside an AvalaraResultSet. Table, column and key
 * lookups share tables, which filters the session's tables by catalog, schema and table pattern,
 * and properties, which fetches one table's columns from the session. Session failures are turned
 * into SQLExceptions by ConnectionUtils. The scalar answers are fixed constants or come from the
 * connection, its helper, its session or the driver, and the optional lookups throw the shared
 * unsupported exception.
 */
package CalnoLix;

import static CalnoLix.AvalaraResultSet.unsupported;

import cdata.jdbc.avalara.AvalaraConnection;
import java.sql.*;
import java.util.*;

/** What a connection tells of its tables, columns and abilities: one catalog "Avalara" with one schema "AvaTax". */
public class AvalaraDatabaseMetaData implements DatabaseMetaData {
    /**
     * Every metadata row reports these two names. inScope compares a requested catalog to CATALOG
     * exactly but ignoring case, and treats the requested schema as a pattern tested against
     * SCHEMA.
     */
    public static final String CATALOG = "Avalara", SCHEMA = "AvaTax";
    /** The SQL types the driver's columns use, in DATA_TYPE order, for getTypeInfo. */
    private static final int[] TYPES = { Types.BIGINT, Types.DECIMAL, Types.INTEGER, Types.DOUBLE, Types.VARCHAR, Types.BOOLEAN, Types.DATE, Types.TIME, Types.TIMESTAMP };
    /**
     * Source of the session (tables, columns, user name, provider name), the helper (URL, driver)
     * and the read-only flag.
     */
    private final AvalaraConnection connection;

    public AvalaraDatabaseMetaData(AvalaraConnection connection) { this.connection = connection; }

    /** A result with columns "NAME:TYPE,..." (TYPE a java.sql.Types name, VARCHAR when left out). */
    private static ResultSet result(String spec, List<Object[]> rows) throws SQLException {
        // A comma split, so column names in a spec cannot contain commas or colons.
        String[] names = spec.split(",");
        Property[] columns = new Property[names.length];
        for (int i = 0; i < names.length; i++) {
            // For example "DATA_TYPE:INTEGER" gives the name DATA_TYPE with type "INTEGER", while
            // "TABLE_CAT" gives a null type and leaves the choice to Property.
            String[] part = names[i].split(":");
            columns[i] = new Property(part[0], part.length > 1 ? part[1] : null);
        }
        // The spec's column order must match the element order of every Object[] row, because the
        // cursor reads the rows by position.
        return new AvalaraResultSet(new RowCursor(columns, rows));
    }

    /** Whether a name matches a JDBC search pattern (% any run, _ one character, \ escapes, any case); null matches all. */
    static boolean matches(String pattern, String name) {
        // The compiled pattern must match the whole name, since matches() is used rather than
        // find(): "Tax%" matches "TaxRates", but "Rate" does not. The pattern is compiled again on
        // each call.
        return pattern == null || ComparisonNode.likePattern(pattern, true, true).matcher(name).matches();
    }

    /**
     * A null catalog means any catalog. An empty string fails, because it is neither null nor
     * equal to CATALOG. For example, catalog "avalara" with schema pattern "Ava%" is in scope.
     */
    private static boolean inScope(String catalog, String schemaPattern) {
        return (catalog == null || catalog.equalsIgnoreCase(CATALOG)) && matches(schemaPattern, SCHEMA);
    }

    /** The session's tables and views whose names match, in name order. */
    private List<TableMetadata> tables(String catalog, String schemaPattern, String tablePattern) throws SQLException {
        List<TableMetadata> found = new ArrayList<TableMetadata>();
        try {
            // When the request is out of scope, the loop runs over the still-empty found list, so
            // the session is never asked and the result is empty.
            for (TableMetadata t : inScope(catalog, schemaPattern) ? connection.getSession().getTables() : found) {
                if (matches(tablePattern, t.getName())) found.add(t);
            }
        } catch (Exception e) {
            // Any failure while listing tables or matching names surfaces as a single
            // SQLException.
            throw ConnectionUtils.toSQLException(e);
        }
        // Names are sorted ignoring case. List.sort is stable, so names that differ only in case
        // keep the session's order.
        found.sort(Comparator.comparing(TableMetadata::getName, String.CASE_INSENSITIVE_ORDER));
        return found;
    }

    /**
     * Looks the table up again by name through the session, rather than reading columns from the
     * TableMetadata that was passed in.
     */
    private Property[] properties(TableMetadata table) throws SQLException {
        try {
            return connection.getSession().getTable(table.getName()).getProperties();
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /**
     * Falls back to a fresh AvalaraDriver when the helper has none. A SQLException is rethrown
     * unchecked because the DatabaseMetaData version getters declare no SQLException.
     */
    private AvalaraDriver driver() {
        try {
            AvalaraDriver driver = connection.getHelper().getDriver();
            return driver != null ? driver : new AvalaraDriver();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tablePattern, String[] types) throws SQLException {
        // Rows in the standard ten-column getTables layout. Only the first five columns are
        // filled; the type and self-reference columns stay null.
        List<Object[]> rows = new ArrayList<Object[]>();
        for (TableMetadata t : tables(catalog, schemaPattern, tablePattern)) {
            // A null types array keeps every table. Otherwise the kind must equal one of the
            // entries ignoring case, so {"view"} keeps kind "VIEW", and an empty array keeps
            // nothing.
            boolean wanted = types == null;
            for (int i = 0; !wanted && i < types.length; i++) wanted = t.getKind().equalsIgnoreCase(types[i]);
            if (wanted) rows.add(new Object[] { CATALOG, SCHEMA, t.getName(), t.getKind(), t.getAttribute("description"), null, null, null, null, null });
        }
        // Orders by TABLE_TYPE, comparing case-sensitively. The sort is stable, so within one type
        // the tables keep the name order produced by tables().
        rows.sort(Comparator.comparing((Object[] r) -> (String) r[3]));
        return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION", rows);
    }

    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tablePattern, String columnPattern) throws SQLException {
        // Rows come out table by table in the order from tables(), then in each table's property
        // order, with no further sort.
        List<Object[]> rows = new ArrayList<Object[]>();
        for (TableMetadata t : tables(catalog, schemaPattern, tablePattern)) {
            Property[] properties = properties(t);
            for (int i = 0; i < properties.length; i++) {
                Property p = properties[i];
                // The one precision value serves as COLUMN_SIZE and, for text types, as
                // CHAR_OCTET_LENGTH.
                int type = p.getType(), size = AvalaraResultSetMetaData.precisionOf(p);
                boolean numeric = AvalaraResultSetMetaData.isNumeric(type);
                // ORDINAL_POSITION is i + 1 over the table's full property list, not over the
                // matched columns. If only the third property matches, its row still says 3.
                // DECIMAL_DIGITS and NUM_PREC_RADIX (10) are filled only for numeric types.
                // IS_AUTOINCREMENT is always "NO".
                if (matches(columnPattern, p.getName())) rows.add(new Object[] { CATALOG, SCHEMA, t.getName(), p.getName(), type, p.getDataTypeName(), size, null,
                        numeric ? (Object) p.getScale() : null, numeric ? (Object) 10 : null, p.isNullable() ? columnNullable : columnNoNulls, p.getDescription(),
                        null, null, null, AvalaraResultSetMetaData.isText(type) ? (Object) size : null, i + 1, p.isNullable() ? "YES" : "NO",
                        null, null, null, null, "NO", p.isComputed() ? "YES" : "NO" });
            }
        }
        // Column types are declared so that the Integer values in the rows are typed as INTEGER,
        // and SOURCE_DATA_TYPE as SMALLINT.
        return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:INTEGER,TYPE_NAME,COLUMN_SIZE:INTEGER,BUFFER_LENGTH:INTEGER,"
                + "DECIMAL_DIGITS:INTEGER,NUM_PREC_RADIX:INTEGER,NULLABLE:INTEGER,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:INTEGER,SQL_DATETIME_SUB:INTEGER,"
                + "CHAR_OCTET_LENGTH:INTEGER,ORDINAL_POSITION:INTEGER,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:SMALLINT,"
                + "IS_AUTOINCREMENT,IS_GENERATEDCOLUMN", rows);
    }

    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        // The schema argument acts as a pattern through tables(), but every table is listed here
        // and the table argument is applied just below.
        for (TableMetadata t : tables(catalog, schema, null)) {
            short seq = 0;
            // A non-null table name must equal the table's name ignoring case, not as a pattern.
            // Properties are fetched only for the chosen tables, and the rest get an empty array.
            for (Property p : table == null || t.getName().equalsIgnoreCase(table) ? properties(t) : new Property[0]) {
                // KEY_SEQ restarts at 1 for each table and counts key properties in property
                // order. With properties A, B, C where A and C are keys, A gets 1 and C gets 2.
                if (p.isKey()) rows.add(new Object[] { CATALOG, SCHEMA, t.getName(), p.getName(), ++seq, null });
            }
        }
        // Rows are reordered by COLUMN_NAME ignoring case across all tables. The stable sort keeps
        // the table order for equal names.
        rows.sort(Comparator.comparing((Object[] r) -> (String) r[3], String.CASE_INSENSITIVE_ORDER));
        return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ:SMALLINT,PK_NAME", rows);
    }

    public ResultSet getSchemas() throws SQLException { return getSchemas(null, null); }
    /**
     * Yields the single (AvaTax, Avalara) row when the catalog and schema pattern are in scope,
     * and an empty result otherwise. The no-argument form passes nulls, so it always gets the row.
     */
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { return result("TABLE_SCHEM,TABLE_CATALOG", inScope(catalog, schemaPattern) ? rows(new Object[] { SCHEMA, CATALOG }) : rows()); }
    public ResultSet getCatalogs() throws SQLException { return result("TABLE_CAT", rows(new Object[] { CATALOG })); }
    /**
     * TABLE and VIEW are the only kinds getTables reports.
     */
    public ResultSet getTableTypes() throws SQLException { return result("TABLE_TYPE", rows(new Object[] { "TABLE" }, new Object[] { "VIEW" })); }
    /**
     * Arrays.asList gives a fixed-size list, which is enough because result only hands the rows to
     * RowCursor. Called with no arguments, it yields an empty list.
     */
    private static List<Object[]> rows(Object[]... rows) { return Arrays.asList(rows); }

    @Override
    public ResultSet getTypeInfo() throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        // One row per TYPES entry, in the array's order.
        for (int type : TYPES) {
            // Text, DATE, TIME and TIMESTAMP literals are written in single quotes, so these types
            // report "'" as both LITERAL_PREFIX and LITERAL_SUFFIX. Numeric and boolean types
            // report null.
            boolean text = AvalaraResultSetMetaData.isText(type), quoted = text || type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
            // The default size serves as PRECISION and, for DECIMAL only, as MAXIMUM_SCALE.
            int size = AvalaraResultSetMetaData.sizeOf(type);
            String name = Property.typeName(type), quote = quoted ? "'" : null;
            // Text types are the only case-sensitive ones and are fully searchable, including
            // LIKE. Other types allow only basic predicates. Only DECIMAL takes "precision,scale"
            // parameters. The scale range is 0..size for DECIMAL and 0..0 otherwise, and the radix
            // is 10 only for numeric types.
            rows.add(new Object[] { name, type, size, quote, quote, type == Types.DECIMAL ? "precision,scale" : null, (short) typeNullable, text,
                    (short) (text ? typeSearchable : typePredBasic), false, false, false, name, (short) 0, (short) (type == Types.DECIMAL ? size : 0), null, null,
                    AvalaraResultSetMetaData.isNumeric(type) ? 10 : null });
        }
        return result("TYPE_NAME,DATA_TYPE:INTEGER,PRECISION:INTEGER,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE:SMALLINT,CASE_SENSITIVE:BOOLEAN,"
                + "SEARCHABLE:SMALLINT,UNSIGNED_ATTRIBUTE:BOOLEAN,FIXED_PREC_SCALE:BOOLEAN,AUTO_INCREMENT:BOOLEAN,LOCAL_TYPE_NAME,MINIMUM_SCALE:SMALLINT,"
                + "MAXIMUM_SCALE:SMALLINT,SQL_DATA_TYPE:INTEGER,SQL_DATETIME_SUB:INTEGER,NUM_PREC_RADIX:INTEGER", rows);
    }

    /**
     * Procedures, functions, privileges, row identifiers, foreign keys, indexes, user-defined
     * types, hierarchies, attributes, pseudo-columns and client info properties are not offered;
     * each call throws SQLFeatureNotSupportedException.
     */
    public ResultSet getProcedures(String c, String s, String p) throws SQLException { throw unsupported(); }
    public ResultSet getProcedureColumns(String c, String s, String p, String n) throws SQLException { throw unsupported(); }
    public ResultSet getFunctions(String c, String s, String f) throws SQLException { throw unsupported(); }
    public ResultSet getFunctionColumns(String c, String s, String f, String n) throws SQLException { throw unsupported(); }
    public ResultSet getColumnPrivileges(String c, String s, String t, String n) throws SQLException { throw unsupported(); }
    public ResultSet getTablePrivileges(String c, String s, String t) throws SQLException { throw unsupported(); }
    public ResultSet getBestRowIdentifier(String c, String s, String t, int scope, boolean nullable) throws SQLException { throw unsupported(); }
    public ResultSet getVersionColumns(String c, String s, String t) throws SQLException { throw unsupported(); }
    public ResultSet getImportedKeys(String c, String s, String t) throws SQLException { throw unsupported(); }
    public ResultSet getExportedKeys(String c, String s, String t) throws SQLException { throw unsupported(); }
    public ResultSet getCrossReference(String pc, String ps, String pt, String fc, String fs, String ft) throws SQLException { throw unsupported(); }
    public ResultSet getIndexInfo(String c, String s, String t, boolean unique, boolean approximate) throws SQLException { throw unsupported(); }
    public ResultSet getUDTs(String c, String s, String t, int[] types) throws SQLException { throw unsupported(); }
    public ResultSet getSuperTypes(String c, String s, String t) throws SQLException { throw unsupported(); }
    public ResultSet getSuperTables(String c, String s, String t) throws SQLException { throw unsupported(); }
    public ResultSet getAttributes(String c, String s, String t, String a) throws SQLException { throw unsupported(); }
    public ResultSet getPseudoColumns(String c, String s, String t, String n) throws SQLException { throw unsupported(); }
    public ResultSet getClientInfoProperties() throws SQLException { throw unsupported(); }

    public String getURL() { return connection.getHelper().getUrl(); }
    /**
     * Reports the session's "user" setting as stored, which may be null.
     */
    public String getUserName() { return connection.getSession().getString("user"); }
    public Connection getConnection() { return connection; }
    public boolean isReadOnly() throws SQLException { return connection.isReadOnly(); }
    /**
     * The product name comes from the session's provider, while the product version reported below
     * is fixed at 2.0.
     */
    public String getDatabaseProductName() { return connection.getSession().getProviderName(); }
    public String getDatabaseProductVersion() { return "2.0"; }
    public int getDatabaseMajorVersion() { return 2; }
    public int getDatabaseMinorVersion() { return 0; }
    public String getDriverName() { return "Avalara JDBC Driver"; }
    /**
     * Joins major and minor with a dot, so 1 and 3 give "1.3". Each part calls driver() again.
     */
    public String getDriverVersion() { return getDriverMajorVersion() + "." + getDriverMinorVersion(); }
    public int getDriverMajorVersion() { return driver().getMajorVersion(); }
    public int getDriverMinorVersion() { return driver().getMinorVersion(); }
    public int getJDBCMajorVersion() { return 4; }
    public int getJDBCMinorVersion() { return 2; }
    /**
     * Identifiers are quoted with double quotes. The search escape below is a backslash, the same
     * escape that matches() honours in patterns.
     */
    public String getIdentifierQuoteString() { return "\""; }
    /**
     * LIMIT and OFFSET are the only words reported beyond the SQL keywords.
     */
    public String getSQLKeywords() { return "LIMIT,OFFSET"; }
    /**
     * Both lists come from FunctionBase.names; the flag picks numeric (true) or string (false)
     * functions. System and date-time lists are empty.
     */
    public String getNumericFunctions() { return FunctionBase.names(true); }
    public String getStringFunctions() { return FunctionBase.names(false); }
    public String getSystemFunctions() { return ""; }
    public String getTimeDateFunctions() { return ""; }
    public String getSearchStringEscape() { return "\\"; }
    public String getExtraNameCharacters() { return ""; }
    public String getSchemaTerm() { return "schema"; }
    public String getProcedureTerm() { return "procedure"; }
    public String getCatalogTerm() { return "catalog"; }
    public String getCatalogSeparator() { return "."; }
    public boolean isCatalogAtStart() { return true; }
    /**
     * TRANSACTION_NONE is the only isolation level. Results are forward-only and read-only,
     * matching AvalaraResultSet.
     */
    public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }
    public boolean supportsTransactionIsolationLevel(int level) { return level == Connection.TRANSACTION_NONE; }
    public boolean supportsResultSetType(int type) { return type == ResultSet.TYPE_FORWARD_ONLY; }
    public boolean supportsResultSetConcurrency(int type, int concurrency) { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
    public boolean supportsResultSetHoldability(int holdability) { return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    public int getResultSetHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    public int getSQLStateType() { return sqlStateSQL; }
    public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
    /**
     * Returns this object cast to the interface when it implements it, and throws otherwise. No
     * inner object is unwrapped.
     */
    public <T> T unwrap(Class<T> c) throws SQLException { return AvalaraResultSet.unwrap(this, c); }
    public boolean isWrapperFor(Class<?> c) { return c.isInstance(this); }

    public boolean allProceduresAreCallable() { return false; }
    public boolean allTablesAreSelectable() { return true; }
    public boolean nullsAreSortedHigh() { return false; }
    public boolean nullsAreSortedLow() { return true; }
    public boolean nullsAreSortedAtStart() { return false; }
    public boolean nullsAreSortedAtEnd() { return false; }
    public boolean usesLocalFiles() { return false; }
    public boolean usesLocalFilePerTable() { return false; }
    /**
     * Names are kept as written, and lookups here compare them ignoring case (equalsIgnoreCase and
     * the case-insensitive patterns). This is why mixed case is stored but not reported as
     * distinguishing identifiers.
     */
    public boolean supportsMixedCaseIdentifiers() { return false; }
    public boolean storesUpperCaseIdentifiers() { return false; }
    public boolean storesLowerCaseIdentifiers() { return false; }
    public boolean storesMixedCaseIdentifiers() { return true; }
    public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
    public boolean storesUpperCaseQuotedIdentifiers() { return false; }
    public boolean storesLowerCaseQuotedIdentifiers() { return false; }
    public boolean storesMixedCaseQuotedIdentifiers() { return true; }
    public boolean supportsAlterTableWithAddColumn() { return false; }
    public boolean supportsAlterTableWithDropColumn() { return false; }
    public boolean supportsColumnAliasing() { return true; }
    public boolean nullPlusNonNullIsNull() { return true; }
    public boolean supportsConvert() { return false; }
    public boolean supportsConvert(int from, int to) { return false; }
    public boolean supportsTableCorrelationNames() { return true; }
    public boolean supportsDifferentTableCorrelationNames() { return false; }
    public boolean supportsExpressionsInOrderBy() { return false; }
    public boolean supportsOrderByUnrelated() { return true; }
    /**
     * No GROUP BY, UNION, outer join, IN or comparison subquery is reported. EXISTS subqueries are
     * reported as supported.
     */
    public boolean supportsGroupBy() { return false; }
    public boolean supportsGroupByUnrelated() { return false; }
    public boolean supportsGroupByBeyondSelect() { return false; }
    public boolean supportsLikeEscapeClause() { return false; }
    public boolean supportsMultipleResultSets() { return true; }
    public boolean supportsMultipleTransactions() { return false; }
    public boolean supportsNonNullableColumns() { return true; }
    public boolean supportsMinimumSQLGrammar() { return true; }
    public boolean supportsCoreSQLGrammar() { return false; }
    public boolean supportsExtendedSQLGrammar() { return false; }
    public boolean supportsANSI92EntryLevelSQL() { return false; }
    public boolean supportsANSI92IntermediateSQL() { return false; }
    public boolean supportsANSI92FullSQL() { return false; }
    public boolean supportsIntegrityEnhancementFacility() { return false; }
    public boolean supportsOuterJoins() { return false; }
    public boolean supportsFullOuterJoins() { return false; }
    public boolean supportsLimitedOuterJoins() { return false; }
    public boolean supportsSchemasInDataManipulation() { return false; }
    public boolean supportsSchemasInProcedureCalls() { return false; }
    public boolean supportsSchemasInTableDefinitions() { return false; }
    public boolean supportsSchemasInIndexDefinitions() { return false; }
    public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
    public boolean supportsCatalogsInDataManipulation() { return false; }
    public boolean supportsCatalogsInProcedureCalls() { return false; }
    public boolean supportsCatalogsInTableDefinitions() { return false; }
    public boolean supportsCatalogsInIndexDefinitions() { return false; }
    public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
    public boolean supportsPositionedDelete() { return false; }
    public boolean supportsPositionedUpdate() { return false; }
    public boolean supportsSelectForUpdate() { return false; }
    public boolean supportsStoredProcedures() { return false; }
    public boolean supportsSubqueriesInComparisons() { return false; }
    public boolean supportsSubqueriesInExists() { return true; }
    public boolean supportsSubqueriesInIns() { return false; }
    public boolean supportsSubqueriesInQuantifieds() { return false; }
    public boolean supportsCorrelatedSubqueries() { return false; }
    public boolean supportsUnion() { return false; }
    public boolean supportsUnionAll() { return false; }
    public boolean supportsOpenCursorsAcrossCommit() { return true; }
    public boolean supportsOpenCursorsAcrossRollback() { return true; }
    public boolean supportsOpenStatementsAcrossCommit() { return true; }
    public boolean supportsOpenStatementsAcrossRollback() { return true; }
    /**
     * By JDBC convention, 0 means the limit is unknown or absent.
     */
    public int getMaxBinaryLiteralLength() { return 0; }
    public int getMaxCharLiteralLength() { return 0; }
    public int getMaxColumnNameLength() { return 0; }
    public int getMaxColumnsInGroupBy() { return 0; }
    public int getMaxColumnsInIndex() { return 0; }
    public int getMaxColumnsInOrderBy() { return 0; }
    public int getMaxColumnsInSelect() { return 0; }
    public int getMaxColumnsInTable() { return 0; }
    public int getMaxConnections() { return 0; }
    public int getMaxCursorNameLength() { return 0; }
    public int getMaxIndexLength() { return 0; }
    public int getMaxSchemaNameLength() { return 0; }
    public int getMaxProcedureNameLength() { return 0; }
    public int getMaxCatalogNameLength() { return 0; }
    public int getMaxRowSize() { return 0; }
    public boolean doesMaxRowSizeIncludeBlobs() { return false; }
    public int getMaxStatementLength() { return 0; }
    public int getMaxStatements() { return 0; }
    public int getMaxTableNameLength() { return 0; }
    /**
     * Queries read from at most one table.
     */
    public int getMaxTablesInSelect() { return 1; }
    public int getMaxUserNameLength() { return 0; }
    public boolean supportsTransactions() { return false; }
    public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
    public boolean supportsDataManipulationTransactionsOnly() { return false; }
    public boolean dataDefinitionCausesTransactionCommit() { return false; }
    public boolean dataDefinitionIgnoredInTransactions() { return false; }
    public boolean ownUpdatesAreVisible(int t) { return false; }
    public boolean ownDeletesAreVisible(int t) { return false; }
    public boolean ownInsertsAreVisible(int t) { return false; }
    public boolean othersUpdatesAreVisible(int t) { return false; }
    public boolean othersDeletesAreVisible(int t) { return false; }
    public boolean othersInsertsAreVisible(int t) { return false; }
    public boolean updatesAreDetected(int t) { return false; }
    public boolean deletesAreDetected(int t) { return false; }
    public boolean insertsAreDetected(int t) { return false; }
    /**
     * Batch updates are reported as supported, unlike transactions and savepoints.
     */
    public boolean supportsBatchUpdates() { return true; }
    public boolean supportsSavepoints() { return false; }
    public boolean supportsNamedParameters() { return false; }
    public boolean supportsMultipleOpenResults() { return false; }
    public boolean supportsGetGeneratedKeys() { return false; }
    public boolean locatorsUpdateCopy() { return false; }
    public boolean supportsStatementPooling() { return false; }
    public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
    public boolean autoCommitFailureClosesAllResultSets() { return false; }
    public boolean generatedKeyAlwaysReturned() { return false; }
}

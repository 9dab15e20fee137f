package CalnoLix;

import cdata.jdbc.avalara.AvalaraConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * What a connection tells of its tables, columns and abilities. The tables and views come from
 * the session (one catalog "Avalara" with one schema "AvaTax"); metadata results are RowCursors.
 */
public class AvalaraDatabaseMetaData implements DatabaseMetaData {
    public static final String CATALOG = "Avalara";
    public static final String SCHEMA = "AvaTax";

    /** The SQL types the driver's columns use, in DATA_TYPE order, for getTypeInfo. */
    private static final int[] TYPES = { Types.BIGINT, Types.DECIMAL, Types.INTEGER, Types.DOUBLE, Types.VARCHAR,
            Types.BOOLEAN, Types.DATE, Types.TIME, Types.TIMESTAMP };

    private final AvalaraConnection connection;

    public AvalaraDatabaseMetaData(AvalaraConnection connection) {
        this.connection = connection;
    }

    /** Columns from "NAME:TYPE,..." (TYPE a java.sql.Types name, VARCHAR when left out). */
    private static Property[] columns(String spec) {
        String[] names = spec.split(",");
        Property[] columns = new Property[names.length];
        for (int i = 0; i < names.length; i++) {
            String[] part = names[i].split(":");
            columns[i] = new Property(part[0], part.length > 1 ? part[1] : null);
        }
        return columns;
    }

    private static ResultSet result(String spec, List<Object[]> rows) throws SQLException {
        return new AvalaraResultSet(new RowCursor(columns(spec), rows));
    }

    private static ResultSet empty(String spec) throws SQLException {
        return result(spec, new ArrayList<Object[]>());
    }

    /** Whether a name matches a JDBC search pattern (% any run, _ one character, \ escapes); null matches all. */
    static boolean matches(String pattern, String name) {
        if (pattern == null) {
            return true;
        }
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\\' && i + 1 < pattern.length()) {
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(name).matches();
    }

    /** Whether the catalog and schema arguments admit this driver's one catalog and schema. */
    private static boolean inScope(String catalog, String schemaPattern) {
        return (catalog == null || catalog.equalsIgnoreCase(CATALOG)) && matches(schemaPattern, SCHEMA);
    }

    /** The session's tables and views whose names match, in name order. */
    private List<TableMetadata> tables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        List<TableMetadata> found = new ArrayList<TableMetadata>();
        if (!inScope(catalog, schemaPattern)) {
            return found;
        }
        try {
            for (TableMetadata table : connection.getSession().getTables()) {
                if (matches(tableNamePattern, table.getName())) {
                    found.add(table);
                }
            }
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
        found.sort(Comparator.comparing(TableMetadata::getName, String.CASE_INSENSITIVE_ORDER));
        return found;
    }

    private Property[] properties(String table) throws SQLException {
        try {
            return connection.getSession().getTable(table).getProperties();
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    private AvalaraDriver driver() throws SQLException {
        AvalaraDriver driver = connection.getHelper().getDriver();
        return driver != null ? driver : new AvalaraDriver();
    }

    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (TableMetadata table : tables(catalog, schemaPattern, tableNamePattern)) {
            boolean wanted = types == null;
            for (int i = 0; !wanted && i < types.length; i++) {
                wanted = table.getKind().equalsIgnoreCase(types[i]);
            }
            if (wanted) {
                rows.add(new Object[] { CATALOG, SCHEMA, table.getName(), table.getKind(), table.getAttribute("description"),
                        null, null, null, null, null });
            }
        }
        rows.sort(Comparator.comparing((Object[] r) -> (String) r[3]));
        return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,"
                + "SELF_REFERENCING_COL_NAME,REF_GENERATION", rows);
    }

    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (TableMetadata table : tables(catalog, schemaPattern, tableNamePattern)) {
            Property[] properties = properties(table.getName());
            for (int i = 0; i < properties.length; i++) {
                Property p = properties[i];
                if (!matches(columnNamePattern, p.getName())) {
                    continue;
                }
                int type = p.getType();
                boolean numeric = AvalaraResultSetMetaData.isNumeric(type);
                int size = AvalaraResultSetMetaData.precisionOf(p);
                rows.add(new Object[] { CATALOG, SCHEMA, table.getName(), p.getName(), type, p.getDataTypeName(), size, null,
                        numeric ? (Object) p.getScale() : null, numeric ? (Object) 10 : null,
                        p.isNullable() ? columnNullable : columnNoNulls, p.getDescription(), null, null, null,
                        AvalaraResultSetMetaData.isText(type) ? (Object) size : null, i + 1, p.isNullable() ? "YES" : "NO",
                        null, null, null, null, "NO", p.isComputed() ? "YES" : "NO" });
            }
        }
        return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:INTEGER,TYPE_NAME,COLUMN_SIZE:INTEGER,"
                + "BUFFER_LENGTH:INTEGER,DECIMAL_DIGITS:INTEGER,NUM_PREC_RADIX:INTEGER,NULLABLE:INTEGER,REMARKS,COLUMN_DEF,"
                + "SQL_DATA_TYPE:INTEGER,SQL_DATETIME_SUB:INTEGER,CHAR_OCTET_LENGTH:INTEGER,ORDINAL_POSITION:INTEGER,"
                + "IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:SMALLINT,IS_AUTOINCREMENT,"
                + "IS_GENERATEDCOLUMN", rows);
    }

    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (TableMetadata t : tables(catalog, schema, table == null ? null : table.replace("\\", "\\\\")
                .replace("%", "\\%").replace("_", "\\_"))) {
            short seq = 0;
            for (Property p : properties(t.getName())) {
                if (p.isKey()) {
                    rows.add(new Object[] { CATALOG, SCHEMA, t.getName(), p.getName(), ++seq, null });
                }
            }
        }
        rows.sort(Comparator.comparing((Object[] r) -> (String) r[3], String.CASE_INSENSITIVE_ORDER));
        return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ:SMALLINT,PK_NAME", rows);
    }

    @Override
    public ResultSet getSchemas() throws SQLException {
        return getSchemas(null, null);
    }

    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        if (inScope(catalog, schemaPattern)) {
            rows.add(new Object[] { SCHEMA, CATALOG });
        }
        return result("TABLE_SCHEM,TABLE_CATALOG", rows);
    }

    @Override
    public ResultSet getCatalogs() throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] { CATALOG });
        return result("TABLE_CAT", rows);
    }

    @Override
    public ResultSet getTableTypes() throws SQLException {
        return result("TABLE_TYPE", new ArrayList<Object[]>(Arrays.asList(new Object[] { "TABLE" }, new Object[] { "VIEW" })));
    }

    @Override
    public ResultSet getTypeInfo() throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int type : TYPES) {
            boolean numeric = AvalaraResultSetMetaData.isNumeric(type);
            boolean text = AvalaraResultSetMetaData.isText(type);
            boolean quoted = text || type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
            short maxScale = (short) (type == Types.DECIMAL ? AvalaraResultSetMetaData.sizeOf(type) : 0);
            rows.add(new Object[] { Property.typeName(type), type, AvalaraResultSetMetaData.sizeOf(type), quoted ? "'" : null,
                    quoted ? "'" : null, type == Types.DECIMAL ? "precision,scale" : null, (short) typeNullable, text,
                    (short) (text ? typeSearchable : typePredBasic), !numeric, false, false, Property.typeName(type), (short) 0,
                    maxScale, null, null, numeric ? 10 : null });
        }
        return result("TYPE_NAME,DATA_TYPE:INTEGER,PRECISION:INTEGER,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,"
                + "NULLABLE:SMALLINT,CASE_SENSITIVE:BOOLEAN,SEARCHABLE:SMALLINT,UNSIGNED_ATTRIBUTE:BOOLEAN,"
                + "FIXED_PREC_SCALE:BOOLEAN,AUTO_INCREMENT:BOOLEAN,LOCAL_TYPE_NAME,MINIMUM_SCALE:SMALLINT,"
                + "MAXIMUM_SCALE:SMALLINT,SQL_DATA_TYPE:INTEGER,SQL_DATETIME_SUB:INTEGER,NUM_PREC_RADIX:INTEGER", rows);
    }

    // The driver has no procedures, functions, keys between tables, indexes, privileges or user
    // types: these answer with no rows.
    @Override
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        return empty("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED1,RESERVED2,RESERVED3,REMARKS,"
                + "PROCEDURE_TYPE:SMALLINT,SPECIFIC_NAME");
    }

    @Override
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        return empty("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,COLUMN_TYPE:SMALLINT,DATA_TYPE:INTEGER,"
                + "TYPE_NAME,PRECISION:INTEGER,LENGTH:INTEGER,SCALE:SMALLINT,RADIX:SMALLINT,NULLABLE:SMALLINT,REMARKS,"
                + "COLUMN_DEF,SQL_DATA_TYPE:INTEGER,SQL_DATETIME_SUB:INTEGER,CHAR_OCTET_LENGTH:INTEGER,"
                + "ORDINAL_POSITION:INTEGER,IS_NULLABLE,SPECIFIC_NAME");
    }

    @Override
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        return empty("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,REMARKS,FUNCTION_TYPE:SMALLINT,SPECIFIC_NAME");
    }

    @Override
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        return empty("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,COLUMN_NAME,COLUMN_TYPE:SMALLINT,DATA_TYPE:INTEGER,"
                + "TYPE_NAME,PRECISION:INTEGER,LENGTH:INTEGER,SCALE:SMALLINT,RADIX:SMALLINT,NULLABLE:SMALLINT,REMARKS,"
                + "CHAR_OCTET_LENGTH:INTEGER,ORDINAL_POSITION:INTEGER,IS_NULLABLE,SPECIFIC_NAME");
    }

    @Override
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE");
    }

    @Override
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE");
    }

    @Override
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        return empty("SCOPE:SMALLINT,COLUMN_NAME,DATA_TYPE:INTEGER,TYPE_NAME,COLUMN_SIZE:INTEGER,BUFFER_LENGTH:INTEGER,"
                + "DECIMAL_DIGITS:SMALLINT,PSEUDO_COLUMN:SMALLINT");
    }

    @Override
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        return empty("SCOPE:SMALLINT,COLUMN_NAME,DATA_TYPE:INTEGER,TYPE_NAME,COLUMN_SIZE:INTEGER,BUFFER_LENGTH:INTEGER,"
                + "DECIMAL_DIGITS:SMALLINT,PSEUDO_COLUMN:SMALLINT");
    }

    private static final String KEY_COLUMNS = "PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,"
            + "FKTABLE_SCHEM,FKTABLE_NAME,FKCOLUMN_NAME,KEY_SEQ:SMALLINT,UPDATE_RULE:SMALLINT,DELETE_RULE:SMALLINT,"
            + "FK_NAME,PK_NAME,DEFERRABILITY:SMALLINT";

    @Override
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        return empty(KEY_COLUMNS);
    }

    @Override
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        return empty(KEY_COLUMNS);
    }

    @Override
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog,
            String foreignSchema, String foreignTable) throws SQLException {
        return empty(KEY_COLUMNS);
    }

    @Override
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE:BOOLEAN,INDEX_QUALIFIER,INDEX_NAME,TYPE:SMALLINT,"
                + "ORDINAL_POSITION:SMALLINT,COLUMN_NAME,ASC_OR_DESC,CARDINALITY:BIGINT,PAGES:BIGINT,FILTER_CONDITION");
    }

    @Override
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        return empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,DATA_TYPE:INTEGER,REMARKS,BASE_TYPE:SMALLINT");
    }

    @Override
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        return empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME");
    }

    @Override
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,SUPERTABLE_NAME");
    }

    @Override
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        return empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,ATTR_NAME,DATA_TYPE:INTEGER,ATTR_TYPE_NAME,ATTR_SIZE:INTEGER,"
                + "DECIMAL_DIGITS:INTEGER,NUM_PREC_RADIX:INTEGER,NULLABLE:INTEGER,REMARKS,ATTR_DEF,SQL_DATA_TYPE:INTEGER,"
                + "SQL_DATETIME_SUB:INTEGER,CHAR_OCTET_LENGTH:INTEGER,ORDINAL_POSITION:INTEGER,IS_NULLABLE,SCOPE_CATALOG,"
                + "SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:SMALLINT");
    }

    @Override
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:INTEGER,COLUMN_SIZE:INTEGER,"
                + "DECIMAL_DIGITS:INTEGER,NUM_PREC_RADIX:INTEGER,COLUMN_USAGE,REMARKS,CHAR_OCTET_LENGTH:INTEGER,IS_NULLABLE");
    }

    @Override
    public ResultSet getClientInfoProperties() throws SQLException {
        return empty("NAME,MAX_LEN:INTEGER,DEFAULT_VALUE,DESCRIPTION");
    }

    @Override
    public String getURL() {
        return connection.getHelper().getUrl();
    }

    @Override
    public String getUserName() {
        return connection.getSession().getString("user");
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return connection.isReadOnly();
    }

    @Override
    public String getDatabaseProductName() {
        return connection.getSession().getProviderName();
    }

    /** The AvaTax REST API version the driver speaks. */
    @Override
    public String getDatabaseProductVersion() {
        return "2.0";
    }

    @Override
    public int getDatabaseMajorVersion() {
        return 2;
    }

    @Override
    public int getDatabaseMinorVersion() {
        return 0;
    }

    @Override
    public String getDriverName() {
        return "Avalara JDBC Driver";
    }

    @Override
    public String getDriverVersion() throws SQLException {
        return getDriverMajorVersion() + "." + getDriverMinorVersion();
    }

    @Override
    public int getDriverMajorVersion() {
        try {
            return driver().getMajorVersion();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public int getDriverMinorVersion() {
        try {
            return driver().getMinorVersion();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public int getJDBCMajorVersion() {
        return 4;
    }

    @Override
    public int getJDBCMinorVersion() {
        return 2;
    }

    @Override
    public String getIdentifierQuoteString() {
        return "\"";
    }

    @Override
    public String getSQLKeywords() {
        return "LIMIT,OFFSET";
    }

    @Override
    public String getNumericFunctions() {
        return FunctionBase.names(true);
    }

    @Override
    public String getStringFunctions() {
        return FunctionBase.names(false);
    }

    @Override
    public String getSystemFunctions() {
        return "";
    }

    @Override
    public String getTimeDateFunctions() {
        return "";
    }

    @Override
    public String getSearchStringEscape() {
        return "\\";
    }

    @Override
    public String getExtraNameCharacters() {
        return "";
    }

    @Override
    public String getSchemaTerm() {
        return "schema";
    }

    @Override
    public String getProcedureTerm() {
        return "procedure";
    }

    @Override
    public String getCatalogTerm() {
        return "catalog";
    }

    @Override
    public String getCatalogSeparator() {
        return ".";
    }

    @Override
    public boolean isCatalogAtStart() {
        return true;
    }

    @Override
    public int getDefaultTransactionIsolation() {
        return Connection.TRANSACTION_NONE;
    }

    @Override
    public boolean supportsTransactionIsolationLevel(int level) {
        return level == Connection.TRANSACTION_NONE;
    }

    @Override
    public boolean supportsResultSetType(int type) {
        return type == ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public boolean supportsResultSetConcurrency(int type, int concurrency) {
        return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
    }

    @Override
    public boolean supportsResultSetHoldability(int holdability) {
        return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public int getResultSetHoldability() {
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public int getSQLStateType() {
        return sqlStateSQL;
    }

    @Override
    public RowIdLifetime getRowIdLifetime() {
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for " + iface.getName() + ".");
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }

    // What the driver can do. There are no transactions, no updatable or scrollable results, no
    // stored procedures and no joins; statements run in auto-commit, several per call, with batches.
    @Override public boolean allProceduresAreCallable() { return false; }
    @Override public boolean allTablesAreSelectable() { return true; }
    @Override public boolean nullsAreSortedHigh() { return false; }
    @Override public boolean nullsAreSortedLow() { return true; }
    @Override public boolean nullsAreSortedAtStart() { return false; }
    @Override public boolean nullsAreSortedAtEnd() { return false; }
    @Override public boolean usesLocalFiles() { return false; }
    @Override public boolean usesLocalFilePerTable() { return false; }
    @Override public boolean supportsMixedCaseIdentifiers() { return false; }
    @Override public boolean storesUpperCaseIdentifiers() { return false; }
    @Override public boolean storesLowerCaseIdentifiers() { return false; }
    @Override public boolean storesMixedCaseIdentifiers() { return true; }
    @Override public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
    @Override public boolean storesUpperCaseQuotedIdentifiers() { return false; }
    @Override public boolean storesLowerCaseQuotedIdentifiers() { return false; }
    @Override public boolean storesMixedCaseQuotedIdentifiers() { return true; }
    @Override public boolean supportsAlterTableWithAddColumn() { return false; }
    @Override public boolean supportsAlterTableWithDropColumn() { return false; }
    @Override public boolean supportsColumnAliasing() { return true; }
    @Override public boolean nullPlusNonNullIsNull() { return true; }
    @Override public boolean supportsConvert() { return false; }
    @Override public boolean supportsConvert(int fromType, int toType) { return false; }
    @Override public boolean supportsTableCorrelationNames() { return true; }
    @Override public boolean supportsDifferentTableCorrelationNames() { return false; }
    @Override public boolean supportsExpressionsInOrderBy() { return false; }
    @Override public boolean supportsOrderByUnrelated() { return true; }
    @Override public boolean supportsGroupBy() { return false; }
    @Override public boolean supportsGroupByUnrelated() { return false; }
    @Override public boolean supportsGroupByBeyondSelect() { return false; }
    @Override public boolean supportsLikeEscapeClause() { return false; }
    @Override public boolean supportsMultipleResultSets() { return true; }
    @Override public boolean supportsMultipleTransactions() { return false; }
    @Override public boolean supportsNonNullableColumns() { return true; }
    @Override public boolean supportsMinimumSQLGrammar() { return true; }
    @Override public boolean supportsCoreSQLGrammar() { return false; }
    @Override public boolean supportsExtendedSQLGrammar() { return false; }
    @Override public boolean supportsANSI92EntryLevelSQL() { return false; }
    @Override public boolean supportsANSI92IntermediateSQL() { return false; }
    @Override public boolean supportsANSI92FullSQL() { return false; }
    @Override public boolean supportsIntegrityEnhancementFacility() { return false; }
    @Override public boolean supportsOuterJoins() { return false; }
    @Override public boolean supportsFullOuterJoins() { return false; }
    @Override public boolean supportsLimitedOuterJoins() { return false; }
    @Override public boolean supportsSchemasInDataManipulation() { return false; }
    @Override public boolean supportsSchemasInProcedureCalls() { return false; }
    @Override public boolean supportsSchemasInTableDefinitions() { return false; }
    @Override public boolean supportsSchemasInIndexDefinitions() { return false; }
    @Override public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
    @Override public boolean supportsCatalogsInDataManipulation() { return false; }
    @Override public boolean supportsCatalogsInProcedureCalls() { return false; }
    @Override public boolean supportsCatalogsInTableDefinitions() { return false; }
    @Override public boolean supportsCatalogsInIndexDefinitions() { return false; }
    @Override public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
    @Override public boolean supportsPositionedDelete() { return false; }
    @Override public boolean supportsPositionedUpdate() { return false; }
    @Override public boolean supportsSelectForUpdate() { return false; }
    @Override public boolean supportsStoredProcedures() { return false; }
    @Override public boolean supportsSubqueriesInComparisons() { return false; }
    @Override public boolean supportsSubqueriesInExists() { return true; }
    @Override public boolean supportsSubqueriesInIns() { return false; }
    @Override public boolean supportsSubqueriesInQuantifieds() { return false; }
    @Override public boolean supportsCorrelatedSubqueries() { return false; }
    @Override public boolean supportsUnion() { return false; }
    @Override public boolean supportsUnionAll() { return false; }
    @Override public boolean supportsOpenCursorsAcrossCommit() { return true; }
    @Override public boolean supportsOpenCursorsAcrossRollback() { return true; }
    @Override public boolean supportsOpenStatementsAcrossCommit() { return true; }
    @Override public boolean supportsOpenStatementsAcrossRollback() { return true; }
    @Override public int getMaxBinaryLiteralLength() { return 0; }
    @Override public int getMaxCharLiteralLength() { return 0; }
    @Override public int getMaxColumnNameLength() { return 0; }
    @Override public int getMaxColumnsInGroupBy() { return 0; }
    @Override public int getMaxColumnsInIndex() { return 0; }
    @Override public int getMaxColumnsInOrderBy() { return 0; }
    @Override public int getMaxColumnsInSelect() { return 0; }
    @Override public int getMaxColumnsInTable() { return 0; }
    @Override public int getMaxConnections() { return 0; }
    @Override public int getMaxCursorNameLength() { return 0; }
    @Override public int getMaxIndexLength() { return 0; }
    @Override public int getMaxSchemaNameLength() { return 0; }
    @Override public int getMaxProcedureNameLength() { return 0; }
    @Override public int getMaxCatalogNameLength() { return 0; }
    @Override public int getMaxRowSize() { return 0; }
    @Override public boolean doesMaxRowSizeIncludeBlobs() { return false; }
    @Override public int getMaxStatementLength() { return 0; }
    @Override public int getMaxStatements() { return 0; }
    @Override public int getMaxTableNameLength() { return 0; }
    @Override public int getMaxTablesInSelect() { return 1; }
    @Override public int getMaxUserNameLength() { return 0; }
    @Override public boolean supportsTransactions() { return false; }
    @Override public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
    @Override public boolean supportsDataManipulationTransactionsOnly() { return false; }
    @Override public boolean dataDefinitionCausesTransactionCommit() { return false; }
    @Override public boolean dataDefinitionIgnoredInTransactions() { return false; }
    @Override public boolean ownUpdatesAreVisible(int type) { return false; }
    @Override public boolean ownDeletesAreVisible(int type) { return false; }
    @Override public boolean ownInsertsAreVisible(int type) { return false; }
    @Override public boolean othersUpdatesAreVisible(int type) { return false; }
    @Override public boolean othersDeletesAreVisible(int type) { return false; }
    @Override public boolean othersInsertsAreVisible(int type) { return false; }
    @Override public boolean updatesAreDetected(int type) { return false; }
    @Override public boolean deletesAreDetected(int type) { return false; }
    @Override public boolean insertsAreDetected(int type) { return false; }
    @Override public boolean supportsBatchUpdates() { return true; }
    @Override public boolean supportsSavepoints() { return false; }
    @Override public boolean supportsNamedParameters() { return false; }
    @Override public boolean supportsMultipleOpenResults() { return false; }
    @Override public boolean supportsGetGeneratedKeys() { return false; }
    @Override public boolean locatorsUpdateCopy() { return false; }
    @Override public boolean supportsStatementPooling() { return false; }
    @Override public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
    @Override public boolean autoCommitFailureClosesAllResultSets() { return false; }
    @Override public boolean generatedKeyAlwaysReturned() { return false; }
}

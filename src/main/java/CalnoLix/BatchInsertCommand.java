/*
 * Runs an INSERT whose values come from a select, through one of four execution paths. optimize
 * validates the statement and stores a mode code, and execute then branches on it: 0 runs the
 * statement directly, 1 stages the select's rows in a temporary table and copies them with an
 * INSERT ... SELECT, 3 sends parameterized inserts through a batch executor, and any other code
 * inserts one row per statement. initialize must run before execute so that batchSize is read from
 * the connection. Every row-reading path works from a reader returned by executeSelect, which
 * execute closes when it finishes.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class BatchInsertCommand extends TableCommand {

	/**
	 * Maximum number of rows in one batch. A value of -1 sends all rows in a
	 * single batch.
	 */
	private int batchSize;

	/**
	 * Initializes the insert command.
	 */
	@Override
	public void initialize() {
		super.initialize();
		// The default of -1, like any value of zero or below, fails the batchSize > 0 checks, so
		// rows are only sent in the final flush after the reader is exhausted.
		batchSize = connection.getInt("BatchSize", -1);
	}

	/**
	 * Executes the insert command.
	 *
	 * @return the result containing the number of records affected.
	 * @throws Exception
	 *             If the result could not be created.
	 */
	@Override
	public DataReader execute() throws Exception {
		// Mode 0 neither reads rows here nor opens a reader, so nothing has to be closed.
		if (executionMode == 0) {
			return executeDirect();
		}

		DataReader result = null;
		try {
			result = executeSelect();

			if (executionMode == 1) {
				return executeBulkInsert(result);
			} else if (executionMode == 3) {
				return executeBatchInsert(result);
			} else {
				// Any code other than 0, 1 or 3 (for example 2) lands here; null means there is no
				// row that was already read.
				return executeRowInsert(result, null);
			}
		} finally {
			// Close the result if it has been created
			if (result != null) {
				result.close();
			}
		}
	}

	/**
	 * Prepares the command and determines how it will be executed.
	 * 
	 * @throws Exception
	 *             If the statement is not valid.
	 */
	@Override
	public void optimize() throws Exception {
		// Passthrough connections skip resolution, validation and mode selection, so executionMode
		// keeps whatever value it already had.
		if (connection.isPassthrough()) {
			return;
		}

		resolveParameters();

		if (normalize()) {
			// The target table is resolved again only when normalization changed the statement, so
			// it is taken from the rewritten form.
			targetTable = resolveTargetTable();
		}

		if (!connection.getSchemaInfo().isDynamic() && prepareRequired) {
			checkTargetTable();
		}

		String[] validateColumns = connection.getOption(ConnectionOption.ValidateInsertColumns, (String[]) null);
		// Column validation runs only against a static schema and only when the option lists at
		// least one column.
		if (!connection.getSchemaInfo().isDynamic() && validateColumns != null && validateColumns.length > 0) {
			validateInsertColumns(statement.getInsertClause(), getProperties(getTableName()), validateColumns);
		}

		InsertClause insertClause = statement.getInsertClause();
		// An empty column list skips this check; with columns (A, B, C) and two select items, 3 !=
		// 2 and the statement is rejected.
		if (insertClause.getColumns().size() > 0
				&& insertClause.getColumns().size() != insertClause.getSelect().getItems().size()) {
			// The number of columns do not match the number of values passed in
			throw ExceptionFactory.create(ErrorKind.STMT, "Column count does not match value count.");
		}

		executionMode = resolveExecutionMode();
	}

	/**
	 * Normalizes the statement.
	 *
	 * @return true if the statement was changed.
	 * @throws Exception
	 *             If the statement could not be normalized.
	 */
	@Override
	public boolean normalize() throws Exception {
		if (!connection.isPassthrough()) {
			BitAsBoolNormalizer normalizer = new BitAsBoolNormalizer(connection);
			// The normalizer runs either way, but it only gets the table's properties when
			// AllowNormalizeBitAsBool is set.
			if (connection.getBoolean("AllowNormalizeBitAsBool", false)) {
				normalizer.setProperties(getProperties(getTableName()));
			}
			if (normalizer.normalize(statement)) {
				replaceStatement(statement);
			}
		}

		// The later steps use |= rather than ||, so every step still runs even after an earlier
		// one has reported a change.
		boolean needsNorm = normalizeSource();

		// Options come from the command's settings when present, otherwise from the library
		// defaults.
		NormalizationSettings normOptions = NormalizationSettings.parse(hasSettings()
				? (String[]) settings.getValue(ConnectionOption.NormalizationOptions)
				: NormalizationSettings.DEFAULT_OPTIONS);

		applyNormalizationSettings(statement, normOptions);
		needsNorm |= normOptions.requiresNormalization();
		needsNorm |= super.normalize();

		if (statement.getStatementType() == StatementType.INSERT) {
			InsertClause insertClause = statement.getInsertClause();

			if (!supportsInsertSelect()) {
				// Default columns are added only when INSERT ... SELECT is unsupported, the source
				// is not a bulk table and no column list was given; addDefaultColumns always
				// returns true, so normalize then reports a change.
				if (!usesJoinedPropertyScope() && insertClause.getColumns().size() == 0) {
					needsNorm |= addDefaultColumns(insertClause);
				}
			}
		}
		return needsNorm;
	}

	/**
	 * Returns true when the insert reads from a bulk table.
	 */
	@Override
	protected boolean usesJoinedPropertyScope() {
		return isBulkOperation();
	}

	/**
	 * Returns the standard filter of the insert's source when that source is a
	 * bulk table.
	 *
	 * @return the standard filter, or null if the source is not a bulk table.
	 */
	@Override
	protected Query getStandardFilter() {
		SelectClause select = null;

		// Any missing link in the statement, insert clause or select yields null before a
		// collection name is read.
		if (statement != null && statement.getInsertClause() != null
				&& statement.getInsertClause().getSelect() != null) {
			select = statement.getInsertClause().getSelect();
		} else {
			return null;
		}

		String collectionName = select.getCollectionName();
		if (collectionName == null || !BulkTables.isBulkTable(collectionName)) {
			return null;
		} else {
			return select.getStandardFilter();
		}
	}

	/**
	 * Returns true if INSERT ... SELECT is supported and the source is not a
	 * bulk table.
	 */
	@Override
	protected boolean applyNormalizationToSelect() {
		return !isBulkOperation() && supportsInsertSelect();
	}

	@Override
	protected int getExecutionMode(StatementNode node, ConnectionSession connectionSession) throws Exception {
		// Order matters: INSERT ... SELECT support wins over the "General" batch mode (matched
		// ignoring case), which wins over bulk insert; for example, no INSERT ... SELECT support
		// with BatchOperationMode "general" gives 3.
		if (supportsInsertSelect()) {
			return 0;
		} else if (Utils.equalsIgnoreCase("General", connection.getString(ConnectionOption.BatchOperationMode))) {
			return 3;
		} else if (supportsBulkInsert()) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	protected String buildInsertSelectSql(ReferenceList<NamedReference> columnNames, Property[] properties)
			throws Exception {
		SqlFormatter formatter = SqlFormatter.getInstance();
		String valueColumnNames = formatter.formatColumns(columnNames);

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < properties.length; i++) {
			if (i > 0) {
				builder.append(", ");
			}

			Property property = properties[i];

			// A non-empty column name is preferred over the property name, so properties X (column
			// name "CX") and Y (no column name) give "[CX], [Y]".
			builder.append("[")
					.append(!Utils.isNullOrEmpty(property.getColumnName()) ? property.getColumnName()
							: property.getName())
					.append("]");
		}

		String propertyNames = builder.toString();

		builder.setLength(0);
		// With columns A, B this yields "INSERT INTO <target> (A, B) SELECT [CX], [Y] FROM <bulk
		// table of target>"; with no columns the parenthesized list is left out.
		builder.append("INSERT INTO ").append(formatter.quoteTable(targetTable)).append(
				Utils.isNullOrEmpty(valueColumnNames) ? "" : " (" + valueColumnNames
						+ ") ").append("SELECT ").append(
						propertyNames).append(" FROM " + formatter.quoteTable(BulkTables.getBulkTable(targetTable)));

		return builder.toString();
	}

	@Override
	protected boolean addDefaultColumns(InsertClause insertClause) throws Exception {
		ReferenceList<NamedReference> columns = new ReferenceList<NamedReference>();

		Property[] properties = getProperties(getTableName());
		// Only insertable properties are listed, by property name, and the new list replaces
		// whatever the clause held.
		for (int i = 0; i < properties.length; i++) {
			Property property = properties[i];
			if (isInsertable(property)) {
				String propertyName = property.getName();
				columns.add(new ColumnReference(propertyName));
			}
		}
		insertClause.setColumns(columns);
		return true;
	}

	private boolean isBulkOperation() {
		if (statement == null || statement.getInsertClause() == null
				|| statement.getInsertClause().getSelect() == null) {
			return false;
		}

		String collectionName = statement.getInsertClause().getSelect().getCollectionName();
		return collectionName != null && BulkTables.isBulkTable(collectionName);
	}

	private DataReader executeSelect() throws Exception {
		// A bulk-table source has to go through mode 0; reading it here is refused.
		if (isBulkOperation()) {
			throw new DataProviderException("Insert", "The bulk operation should be executed directly!");
		}
		SelectClause select = statement.getInsertClause().getSelect();
		SqlStatement selectStatement = new SqlStatement(select);
		return executeStatement(selectStatement, statementParameters);
	}

	private DataReader executeBulkInsert(DataReader result) throws Exception {
		ReferenceList<NamedReference> columns = statement.getInsertClause().getColumns();
		TempTableStore tempTables = connection.getTempTables();
		try {
			Property[] properties = result.getProperties();
			// The staging table takes the target's name and the select's column layout, and it is
			// dropped in the finally block.
			tempTables.createTable(targetTable, properties);
			ValueConverter converter = connection.getStorageConverter();
			// One lowercase-name-to-ordinal map is built once and shared by every staged row.
			HashMap columnIndex = buildColumnIndex(properties);

			// Keeps the latest row's raw, unconverted values so that a single leftover row can be
			// inserted directly.
			List lastRowValues = new ArrayList();
			SqlStatement tempInsertStmt = null;

			int affectedRows = 0;
			int rowIndex = 0;
			
			while (result.next()) {
				lastRowValues.clear();
				TempRow row = RowFactory.create();
				row.setInsert(true);
				Vector values = new Vector();
				for (int i = 0; i < result.getColumnCount(); i++) {
					Object value = result.getValue(i);
					lastRowValues.add(value);
					values.add(converter.toStorageValue(value));
				}
				row.setColumnIndex(columnIndex);
				row.setValues(values);
				tempTables.addRow(targetTable, row);
				rowIndex++;
				// With batchSize 100 and 250 rows, batches are sent at rows 100 and 200, leaving
				// rowIndex 50 for the final flush below.
				if (batchSize > 0 && batchSize == rowIndex) {
					// The batch is full, send it
					rowIndex = 0;
					if (tempInsertStmt == null) {
						// The copy statement is parsed once, on first use, and reused for every
						// later batch.
						tempInsertStmt = SqlStatement.parse(buildInsertSelectSql(columns, properties));
					}
					affectedRows += executeAndCount(tempInsertStmt, tempTables);
				}
			}

			if (rowIndex > 0) {
				boolean bulkMode = Utils.equalsIgnoreCase(connection.getString(insertModeOption), "BULK");
				// With 201 rows and batchSize 100, one row is left; unless the insert mode is
				// BULK, the reader is already exhausted, so executeRowInsert only inserts
				// lastRowValues, and the count rises by one whatever that insert reports.
				if (rowIndex == 1 && !bulkMode) {
					// A single remaining row is inserted directly instead of through the temporary table
					tempTables.dropTable(targetTable);
					executeRowInsert(result, lastRowValues);
					affectedRows++;
				} else {
					if (tempInsertStmt == null) {
						tempInsertStmt = SqlStatement.parse(buildInsertSelectSql(columns, properties));
					}
					affectedRows += executeAndCount(tempInsertStmt, tempTables);
				}
			}
			return new ResultBuilder(connection, null).setAffectedRows(affectedRows).build();
		} finally {
			// This runs on every path, including after the single-row branch has already dropped
			// the table.
			tempTables.dropTable(targetTable);
			tempTables.close();
		}
	}
	
	private int executeAndCount(SqlStatement bulkStmt, TempTableStore tempTables) throws Exception {
		// Each batch is prepared separately, and the staging table is released even when the
		// statement fails.
		prepareBulkExecution();
		try {
			executeStatement(bulkStmt, null);
		} finally {
			tempTables.release(targetTable);
		}
		
		TempTableReader bulkResult = tempTables.openReader(TempTableStore.RESULTS_TABLE);
		int affectedRows = 0;
				
		int iSuccess = bulkResult.getOrdinal("Success");
		int iAffectedRows = bulkResult.getOrdinal("AffectedRows");
		int iMessage = bulkResult.getOrdinal("ErrorMessage");
		int iStatusCode = bulkResult.getOrdinal("ErrorStatusCode");

		while (bulkResult.read()) {
			// A missing or unparsable AffectedRows value counts as 1, and so does a negative
			// count, as seen below.
			int count = Utils.toInt(bulkResult.getString(iAffectedRows), 1);
			
			// Throw an exception if the batch did not succeed.
			if (!Utils.toBoolean(bulkResult.getString(iSuccess), false)) {
				// A failed result row aborts the whole insert with a bulk error, using
				// "BatchException" when no status code is given and a generic message when the
				// message is empty.
				String statusCode = Utils.toStringOrDefault(bulkResult.getString(iStatusCode), "BatchException");
				String message = bulkResult.getString(iMessage);
				throw ExceptionFactory.fromInfo(new ErrorInfo.Builder().kind(ErrorKind.BULK)
						.message(Utils.isNullOrEmpty(message) ? "An unknown exception occurred." : message)
						.detail("exception.code", statusCode).build());
			}

			affectedRows += count >= 0 ? count : 1;
		}
		
		// The results table is released only after every result row has been read without an
		// error.
		tempTables.release(TempTableStore.RESULTS_TABLE);
		return affectedRows;
	}
	
	private DataReader executeBatchInsert(DataReader result) throws Exception {
		BatchExecutor bc = connection.createBatch(statement.getDataSource());
		ReferenceList<NamedReference> columns = statement.getInsertClause().getColumns();
		Property[] properties = result.getProperties();
		int cols = properties.length;
		StringBuilder sql = new StringBuilder();
		SqlFormatter formatter = SqlFormatter.getInstance();
		// The statement uses one placeholder per select column: for three columns it ends with
		// "VALUES (@p0, @p1, @p2)", and it is parsed once for all rows.
		sql.append(SqlHelper.getCommandName(statement.getStatementType())).append(" INTO ").append(
				targetTable.getFullName()).append(columns.size() == 0 ? "" : " (" + formatter.formatColumns(columns) + ")").append(
				" VALUES (");

		for (int i = 0; i < cols; i++) {
			if (i != 0) {
				sql.append(", ");
			}
			sql.append("@p" + i);
		}
		sql.append(")");

		SqlStatement insert = SqlStatement.parse(sql.toString());

		int affectedRows = 0;
		// Values are converted using each column's data type and type name before they are queued.
		ValueConverter converter = connection.getParameterConverter();
		int rowCount = 0;
		while (result.next()) {
			ParameterList parameters = new ParameterList(cols);
			for (int i = 0; i < cols; i++) {
				Object value = result.getValue(i);
				int type = properties[i].getDataType();

				parameters.add(new Parameter("@p" + i, type, converter
						.toParameterValue(value, type, properties[i].getDataTypeName())));
			}

			bc.addBatch(null, insert, parameters);
			rowCount++;

			// The list is cleared only after addBatch has taken it, and only when clearParameters
			// is set.
			if (clearParameters) {
				// Clear the previous parameters from memory since they are no
				// longer needed.
				parameters.clear();
			}

			//Check the batch limit
			if (batchSize > 0 && batchSize == rowCount) {
				rowCount = 0;
				affectedRows += collectBatchCounts(bc);
			}
		}
		
		if (rowCount > 0) {
			// Complete final batch
			affectedRows += collectBatchCounts(bc);
		}

		return new ResultBuilder(connection, null).setAffectedRows(affectedRows)
				.build();
	}

	private int collectBatchCounts(BatchExecutor bc) throws Exception {
		int affectedRows = 0;
		try {
			// A null result contributes nothing; otherwise the counts of every entry are summed.
			int[] rowCounts = bc.executeBatch();

			if (rowCounts != null) {
				for (int rc = 0; rc < rowCounts.length; rc++) {
					// The first entry carrying an exception is rethrown, and the counts added so
					// far are discarded.
					Exception batchEx = bc.getException(rc);
					if (batchEx != null) {
						// Rethrow the first error reported for the batch
						throw batchEx;
					}
					affectedRows += rowCounts[rc];
				}

			}
		} finally {
			// Clearing in finally means the next batch starts empty even after a failure.
			bc.clearBatch();
		}

		return affectedRows;
	}

	/**
	 * lastRow holds one row that was already read, in raw values that skip parameter conversion,
	 * and it is inserted after any rows still left in result.
	 */
	private DataReader executeRowInsert(DataReader result, List<Object> lastRow) throws Exception {
		ReferenceList<NamedReference> columns = statement.getInsertClause().getColumns();
		Property[] properties = result.getProperties();
		int cols = properties.length;
		StringBuilder sql = new StringBuilder();
		SqlFormatter formatter = SqlFormatter.getInstance();
		// Builds the same placeholder INSERT as the batch path, but it is parsed again for each
		// row and executed on its own.
		sql.append(SqlHelper.getCommandName(statement.getStatementType())).append(" INTO ").append(
				targetTable.getFullName()).append(columns.size() == 0 ? "" : " (" + formatter.formatColumns(columns) + ")").append(
				" VALUES (");

		for (int i = 0; i < cols; i++) {
			if (i != 0) {
				sql.append(", ");
			}
			sql.append("@p" + i);
		}
		sql.append(")");

		int affectedRows = 0;

		ValueConverter converter = connection.getParameterConverter();
		while (result.next()) {
			ParameterList parameters = new ParameterList(cols);
			for (int i = 0; i < cols; i++) {
				Object value = result.getValue(i);
				int type = properties[i].getDataType();

				parameters.add(new Parameter("@p" + i, type, converter
						.toParameterValue(value, type, properties[i].getDataTypeName())));
			}

			DataReader childResult = null;
			try {
				childResult = executeStatement(SqlStatement.parse(sql
						.toString()), parameters);
				// Each child reader is closed right after its count is read, even when execution
				// fails.
				affectedRows += childResult.getAffectedRows();
			} finally {
				if (childResult != null) {
					childResult.close();
				}
			}
		}
		// A row that was already read is inserted with its values as they are
		if (lastRow != null) {
			// lastRow must hold at least cols values; they are passed with each property's data
			// type but without conversion.
			ParameterList parameters = new ParameterList(cols);
			for (int i = 0; i < cols; i++) {
				Object value = lastRow.get(i);
				int type = properties[i].getDataType();

				parameters.add(new Parameter("@p" + i, type, value));
			}

			DataReader childResult = null;
			try {
				childResult = executeStatement(SqlStatement.parse(sql
						.toString()), parameters);
				affectedRows += childResult.getAffectedRows();
			} finally {
				if (childResult != null) {
					childResult.close();
				}
			}
		}
		
		return new ResultBuilder(connection, null).setAffectedRows(affectedRows)
				.build();
	}

	private HashMap buildColumnIndex(Property[] properties) throws DataProviderException {
		HashMap columnIndex = new HashMap();
		if (properties != null) {
			for (int i = 0; i < properties.length; i++) {
				// Keys are lowercased property names mapped to their ordinals; a null array gives
				// an empty map.
				columnIndex.put(properties[i].getName().toLowerCase(), i);
			}
		}
		return columnIndex;
	}
	
	private boolean supportsInsertSelect() {
		// INSERT ... SELECT counts as unsupported unless the connection option enables it.
		return connection.getOption(ConnectionOption.SupportInsertSelect, false);
	}
}

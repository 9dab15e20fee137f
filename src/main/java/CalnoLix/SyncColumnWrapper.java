/*
 * Wraps a row source and appends sync bookkeeping columns after its own: active, start and end, or
 * operation, version and start, or five columns, depending on the flags. getColumns builds the
 * extended column list once and caches it, along with columnMap and the position of each added
 * column, so it must run before getValue, which reads the cached array; close clears the cache.
 * getTypedValue answers the added columns itself and passes other positions through columnMap to
 * the inner source. Navigation, null checks, row numbers and attach go straight to the inner
 * source.
 */
package CalnoLix;

import java.sql.Types;

/**
 * This class automatically add specify column like _cdatasync_active, _cdatasync_version
 */
class SyncColumnWrapper implements RowSource {

    private RowSource inner;
    private Property[] columns;
    /**
     * Maps each output position to an inner position; inner columns map to themselves, and the
     * added slots also map to themselves.
     */
    private int[] columnMap;
    /**
     * Output positions of the added columns, -1 until getColumns assigns them; a position left at
     * -1 never matches a requested index.
     */
    private int activeIndex;
    private int startIndex;
    private int endIndex;
    private int operationIndex;
    private int versionIndex;
    /**
     * Position of the key column in the inner source, or -1 if no inner column matches; in sync
     * mode the start column returns this column's value.
     */
    private int keyIndex;
    private boolean includeDelete;
    private boolean useSync = false;
    private boolean syncOnly;
    private String version;

    public SyncColumnWrapper(RowSource inner, boolean includeDelete, String keyName, boolean keyNameCaseSensitive, boolean usesync, boolean syncOnly) throws Exception {
        this.inner = inner;
        activeIndex = -1;
        startIndex = -1;
        endIndex = -1;
        operationIndex = -1;
        versionIndex = -1;
        keyIndex = -1;
        this.includeDelete = includeDelete;
        this.useSync = usesync;
        this.syncOnly = syncOnly;
        // The key is resolved once here, so the inner source must already expose its columns when
        // the wrapper is built.
        keyIndex = indexOfColumn(this.inner.getColumns(), keyName, keyNameCaseSensitive);
    }

    @Override
    public boolean next() throws Exception {
        return inner.next();
    }

    @Override
    public boolean isLast() throws Exception {
        return inner.isLast();
    }

    @Override
    public boolean isNull(int n) throws Exception {
        return inner.isNull(n);
    }

    @Override
    public void close() throws Exception {
        inner.close();
        // Dropping the cache makes a later getColumns rebuild the list from the inner source.
        columns = null;
    }

    @Override
    public Property[] getColumns() throws Exception {
        if (columns != null) {
            return columns;
        }
        SimpleProperty activeColumn;
        SimpleProperty startColumn;
        SimpleProperty endColumn;
        SimpleProperty operationColumn;
        SimpleProperty versionColumn;
        int columnCount = 0;
        int columnTotal = 0;

        Property[] innerColumns = inner.getColumns();
        // Three extra slots in every case except deletes without sync, which adds operation and
        // version after active, start and end. Example: 4 inner columns, includeDelete true,
        // useSync and syncOnly false gives 9 columns.
        if (syncOnly) {
            columnCount = innerColumns.length + 3;
            columnTotal = innerColumns.length + 3;
        } else {
            if (includeDelete && !useSync) {
                columnCount = innerColumns.length + 5;
                columnTotal = innerColumns.length + 5;
            } else {
                columnCount = innerColumns.length + 3;
                columnTotal = innerColumns.length + 3;
            }
        }
        Property[] newColumns = new Property[columnCount];
        columnMap = new int[columnTotal];
        int j = 0;
        for (int i = 0; i < innerColumns.length; i++) {
            // A computed inner column is replaced by a bare property with the same name, type,
            // length, precision and scale; other columns are reused as they are.
            if (innerColumns[i].isComputed()) {
                newColumns[i] = new SimpleProperty(j, "", "", "", "", innerColumns[i].getName(),
                        innerColumns[i].getName(), innerColumns[i].getType(),
                        innerColumns[i].getSubType(), innerColumns[i].getLength(),
                        innerColumns[i].getPrecision(), innerColumns[i].getScale(), false, false, false, false, false, false, false, null, null, null);
                columnMap[i] = j;
                j++;
            } else {
                newColumns[j] = innerColumns[j];
                columnMap[i] = j;
                j++;
            }
        }
        // When syncOnly is false, or usesync is set, active/start/end take slots j to j+2.
        // Otherwise operation/version/start take those slots.
        if (!syncOnly || useSync) {
            // Example with 4 inner columns: active lands at 4, start at 5 and end at 6.
            activeColumn = new SimpleProperty(j, "", "", "", "", "_cdatasync_active", "_cdatasync_active", Types.BOOLEAN, 0, 2, 0, 0, false, false, false, true, false, false, false, null, null, null);
            startColumn = new SimpleProperty(j + 1, "", "", "", "", "_cdatasync_start", "_cdatasync_start", Types.TIMESTAMP, 0, 20, 0, 0, false, false, false, true, false, false, false, null, null, null);
            endColumn = new SimpleProperty(j + 2, "", "", "", "", "_cdatasync_end", "_cdatasync_end", Types.TIMESTAMP, 0, 20, 0, 0, false, false, false, true, false, false, false, null, null, null);
            newColumns[j] = activeColumn;
            activeIndex = j;
            columnMap[activeIndex] = j;
            newColumns[j + 1] = startColumn;
            startIndex = j + 1;
            columnMap[startIndex] = j + 1;
            newColumns[j + 2] = endColumn;
            endIndex = j + 2;
            columnMap[endIndex] = j + 2;
            columns = newColumns;
        } else {
            // With 4 inner columns, operation lands at 4, version at 5 and start at 6, while
            // activeIndex and endIndex stay -1.
            operationColumn = new SimpleProperty(j, "", "", "", "", "_cdatasync_operation", "_cdatasync_operation", Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false, null, null, null);
            versionColumn = new SimpleProperty(j + 1, "", "", "", "", "_cdatasync_version", "_cdatasync_version", Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false, null, null, null);
            startColumn = new SimpleProperty(j + 2, "", "", "", "", "_cdatasync_start", "_cdatasync_start", Types.TIMESTAMP, 0, 20, 0, 0, false, false, false, true, false, false, false, null, null, null);
            newColumns[j] = operationColumn;
            operationIndex = j;
            columnMap[operationIndex] = j;
            newColumns[j + 1] = versionColumn;
            versionIndex = j + 1;
            columnMap[versionIndex] = j + 1;
            newColumns[j + 2] = startColumn;
            startIndex = j + 2;
            columnMap[startIndex] = j + 2;
            columns = newColumns;
        }

        // Runs only alongside the first layout, so operation and version follow end; with 4 inner
        // columns they land at 7 and 8, filling the two extra slots sized above.
        if (includeDelete && !useSync && !syncOnly) {
            operationColumn = new SimpleProperty(j + 3, "", "", "", "", "_cdatasync_operation", "_cdatasync_operation", Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false, null, null, null);
            versionColumn = new SimpleProperty(j + 4, "", "", "", "", "_cdatasync_version", "_cdatasync_version", Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false, null, null, null);
            newColumns[j + 3] = operationColumn;
            operationIndex = j + 3;
            columnMap[operationIndex] = j + 3;
            newColumns[j + 4] = versionColumn;
            versionIndex = j + 4;
            columnMap[versionIndex] = j + 4;
            columns = newColumns;
        }
        return columns;
    }

    @Override
    public Object getValue(int n) throws Exception {
        // The type comes from the cached columns, so getColumns must have run first.
        return getTypedValue(n, columns[n].getType());
    }

    @Override
    public Object getTypedValue(int n, int suggestedType) throws Exception {
        // In sync mode start returns the inner key column's value instead of a timestamp, and end
        // is null.
        if (this.useSync) {
            if (n == activeIndex) {
                return true;
            }
            if (n == startIndex) {
                return inner.getTypedValue(keyIndex, suggestedType);
            }
            if (n == this.endIndex) {
                return null;
            }
            return inner.getTypedValue(columnMap[n], suggestedType);
        }
        if (n == activeIndex) {
            return true;
        }
        if (n == startIndex) {
            // Outside sync mode start is the current time, read on each call, every row is active,
            // and end is null.
            return DateUtils.now();
        }
        if (n == endIndex) {
            return null;
        }

        //fill out operation and version
        if (n == operationIndex) {
            // Each row reports operation "I"; version returns the version field.
            return "I";
        }
        if (n == versionIndex) {
            return version;
        }
        return inner.getTypedValue(columnMap[n], suggestedType);
    }

    @Override
    public int getColumnCount() {
        // Zero until getColumns has built the cache, and again after close.
        if (columns != null) {
            return columns.length;
        }
        return 0;
    }

    @Override
    public int getRowNumber() throws Exception {
        return inner.getRowNumber();
    }

    @Override
    public void attach(RowSourceOwner caller) {
        inner.attach(caller);
    }

    /**
     * A case-sensitive comparison treats two nulls as equal; otherwise
     * DriverSettings.equalsIgnoreCase decides.
     */
    public static boolean sameValue(String value1, String compareTo, boolean caseSensitive) {
        if (caseSensitive) {
            return (value1 == null) ? compareTo == null : value1.equals(compareTo);
        }
        return DriverSettings.equalsIgnoreCase(value1, compareTo);
    }

    /**
     * Returns the position of the first column whose alias, or its name when the alias is null,
     * matches; otherwise -1. A column that has an alias is never matched on its name.
     */
    public static int indexOfColumn(Property[] columns, String columnName, boolean keyNameCaseSensitive) {
        int i = 0;
        for (Property column : columns) {
            if (column.getAlias() != null) {
                if (sameValue(columnName, column.getAlias(), keyNameCaseSensitive)) {
                    return i;
                }
            } else if (sameValue(columnName, column.getName(), keyNameCaseSensitive)) {
                return i;
            }
            i++;
        }
        return -1;
    }
}

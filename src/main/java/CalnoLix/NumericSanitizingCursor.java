/*
 * Wraps another ResultCursor, forwarding navigation, metadata, location and close calls to it
 * unchanged. Values read through getValue and getValuePart first go through sanitize, which turns
 * infinite or NaN Double and Float values into null. Every other value, including null and other
 * numeric types, passes through as-is.
 */
package CalnoLix;

/**
 * Cursor that converts Infinity and NaN to null
 *
 */
class NumericSanitizingCursor implements ResultCursor {
    private ResultCursor delegate;

    public NumericSanitizingCursor(ResultCursor r) {
        delegate = r;
    }

    @Override
    public boolean next() throws Exception {
        return delegate.next();
    }

    @Override
    public boolean previous() throws Exception {
        return delegate.previous();
    }

    @Override
    public boolean move(int direction) throws Exception {
        return delegate.move(direction);
    }

    @Override
    public void close() throws Exception {
        delegate.close();
    }

    @Override
    public Property[] getColumns() throws Exception {
        return delegate.getColumns();
    }

    @Override
    public Object getValue(int columnIndex) throws Exception {
        return sanitize(delegate.getValue(columnIndex));
    }

    /**
     * Partial reads are sanitized as well, so a chunked read of a non-finite value also yields
     * null.
     */
    @Override
    public Object getValuePart(int columnIndex, int bufSize) throws Exception {
        return sanitize(delegate.getValuePart(columnIndex, bufSize));
    }

    @Override
    public int getFetchSize() {
        return delegate.getFetchSize();
    }

    @Override
    public int getRowCount() throws Exception {
        return delegate.getRowCount();
    }

    @Override
    public void setLocation(CursorLocation loc) {
        delegate.setLocation(loc);
    }

    private Object sanitize(Object value) {
        // Example: Double.NaN and Float.NEGATIVE_INFINITY both become null, while 0.0 or a
        // BigDecimal is returned unchanged.
        if (value instanceof Double) {
            Double d = (Double)value;
            if (Double.isInfinite(d.doubleValue()) || Double.isNaN(d.doubleValue())) {
                return null;
            }
        } else if (value instanceof Float) {
            Float f = (Float)value;
            if (Float.isInfinite(f.floatValue()) || Float.isNaN(f.floatValue())) {
                return null;
            }
        }
        return value;
    }
}

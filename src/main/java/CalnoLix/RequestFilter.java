package CalnoLix;

/** A filter, or a value to write (operator NONE; name is then the JSON field); path is its place in a body. */
public class RequestFilter {
    protected final String name;
    protected final String value;
    protected final FilterOperator operator;
    protected final Property column;
    /**
     * Only path can change, set after construction.
     */
    protected String path;

    public RequestFilter(String name, String value, FilterOperator operator, Property column) {
        this.name = name;
        this.value = value;
        this.operator = operator;
        this.column = column;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
    public FilterOperator getOperator() { return operator; }
    public Property getColumn() { return column; }
    public Property getProperty() { return column; }
    public Property getTarget() { return column; }
    /**
     * Without a column, the name serves as source.
     */
    public String getSource() { return column == null ? name : column.getName(); }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}

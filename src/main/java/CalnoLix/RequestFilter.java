package CalnoLix;

/**
 * A value a request carries for a column: a filter (operator EQUAL, GREATER, ...) or a value to
 * write (operator NONE). The name is the column name for filters and the JSON field for values;
 * the source is always the column's name; the path is where the value goes in a JSON body
 * ("json/files").
 */
public class RequestFilter {
    protected final String name;
    protected final String value;
    protected final FilterOperator operator;
    protected final Property column;
    protected String path;

    public RequestFilter(String name, String value, FilterOperator operator, Property column) {
        this.name = name;
        this.value = value;
        this.operator = operator;
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public FilterOperator getOperator() {
        return operator;
    }

    public Property getColumn() {
        return column;
    }

    public Property getProperty() {
        return column;
    }

    public Property getTarget() {
        return column;
    }

    public String getSource() {
        return column == null ? name : column.getName();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

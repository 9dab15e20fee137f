package CalnoLix;

import java.util.List;

/** One side of a comparison: a column (value = its service name) or a value (IN list in values). */
public class FilterItem {
    public Property column;
    public Property property;
    public ValueType type;
    public String value;
    public List<String> values;
    private Field field;

    /**
     * column and property always receive the same Property. p must not be null, because its name
     * builds the Field.
     */
    public void setColumn(Property p) {
        column = p;
        property = p;
        field = new Field(p.getName());
    }

    public Field getField() { return field; }
}

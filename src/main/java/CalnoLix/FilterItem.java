package CalnoLix;

import java.util.List;

/**
 * One side of a comparison as a filter sees it: a column (its property, and in value the name the
 * service knows it by) or a value (its text in value, its kind in type, the texts of an IN list in
 * values).
 */
public class FilterItem {
    public Property column;
    public Property property;
    public ValueType type;
    public String value;
    public List<String> values;
    private Field field;

    /** Makes this item stand for the column (column and property are the same). */
    public void setColumn(Property p) {
        column = p;
        property = p;
        field = new Field(p.getName());
    }

    /** The column (or value) the item stands for. */
    public Field getField() {
        return field;
    }
}

package CalnoLix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A table or view: its name, kind (TABLE or VIEW), table-level attributes (other:selectPaths,
 * insertpaths, ...) and columns. Names and attributes match without regard to case.
 */
public class TableMetadata {
    private final String name;
    private final String kind;
    /**
     * Keys ignore case, so "SelectPaths" and "selectpaths" are the same attribute.
     */
    private final Map<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final List<Property> columns = new ArrayList<Property>();

    public TableMetadata(String name, String kind) {
        this.name = name;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    public void setAttribute(String attributeName, String value) {
        attributes.put(attributeName, value);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void addColumn(Property column) {
        // Each added column is changed: its ordinal becomes its position (the first is 0) and its
        // collection becomes this table.
        column.setOrdinal(columns.size());
        column.setCollectionName(name);
        columns.add(column);
    }

    public Property[] getProperties() {
        // Each call gives a new array, but the Property objects in it are the ones held here.
        return columns.toArray(new Property[0]);
    }

    /** The column of that name, or null. */
    public Property getProperty(String columnName) {
        int i = Property.indexOf(columns, columnName, Property::getName);
        return i < 0 ? null : columns.get(i);
    }

    public Property getColumn(String columnName) {
        return getProperty(columnName);
    }
}

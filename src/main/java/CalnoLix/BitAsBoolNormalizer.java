/*
 * Turns the numeric constants 1 and 0 that an INSERT gives for BIT or BOOLEAN columns into boolean
 * literals, in place in the statement. It walks each VALUES row of the insert's select and the
 * rows chained after it by getUnion. Each value's column is found by position, either through the
 * insert's column list or, without one, through the properties passed to setProperties.
 */
package CalnoLix;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Rewrites the constants 1 and 0 in an INSERT's VALUES for a BIT or BOOLEAN column as true and
 * false; without setProperties it changes nothing.
 */
public class BitAsBoolNormalizer {
    private Property[] properties;

    public BitAsBoolNormalizer(DatabaseSession connection) { }

    public void setProperties(Property[] properties) { this.properties = properties; }

    public boolean normalize(SqlStatement statement) {
        InsertClause insert = statement.getInsertClause();
        // Until setProperties is called nothing is done. An insert fed by a query with a FROM is
        // also left alone, so only constant rows are rewritten.
        if (properties == null || insert == null || insert.getSelect().getFrom() != null) {
            return false;
        }
        boolean changed = false;
        // Each VALUES row after the first hangs off the one before it through getUnion, so this
        // loop reaches all of them.
        for (Query row = insert.getSelect(); row != null; row = row.getUnion()) {
            ReferenceList<NamedReference> items = row.getSelectList();
            for (int i = 0; i < items.size(); i++) {
                Property column = columnAt(insert, i);
                Expression value = items.get(i).getRefTarget();
                // A parameter marker is skipped because its value is not known yet.
                if (column == null || (column.getDataType() != Types.BIT && column.getDataType() != Types.BOOLEAN)
                        || !(value instanceof Literal) || ((Literal) value).isParameter()) {
                    continue;
                }
                SqlValue v = ((Literal) value).getValue();
                // Only a value equal to 1 or 0 is rewritten; compareTo also counts 1.00 as 1. A
                // value such as 2 or -1 stays a number.
                if (v.getType() == ValueType.NUMBER && (v.asNumber().compareTo(BigDecimal.ONE) == 0 || v.asNumber().signum() == 0)) {
                    Literal bool = new Literal(SqlValue.of(v.asNumber().signum() != 0));
                    // The new item keeps the old item's alias.
                    items.set(i, new ColumnReference(bool, items.get(i).getAlias()));
                    changed = true;
                }
            }
        }
        return changed;
    }

    private Property columnAt(InsertClause insert, int i) {
        // With no column list, value i maps to property i. A value beyond the last property gets
        // null and is skipped.
        if (insert.getColumns().isEmpty()) {
            return i < properties.length ? properties[i] : null;
        }
        if (i >= insert.getColumns().size()) {
            return null;
        }
        return Property.find(properties, insert.getColumns().get(i).getName());
    }
}

package CalnoLix;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Rewrites the constants 1 and 0 given in the VALUES of an INSERT for a BIT or BOOLEAN column as
 * true and false. It knows the column types only once setProperties gives the table's columns;
 * without them it changes nothing. Parameters are left as they are.
 */
public class BitAsBoolNormalizer {
    private Property[] properties;

    public BitAsBoolNormalizer(DatabaseSession connection) {
    }

    public void setProperties(Property[] properties) {
        this.properties = properties;
    }

    /** Rewrites the statement in place; true when it changed. */
    public boolean normalize(SqlStatement statement) {
        InsertClause insert = statement.getInsertClause();
        if (properties == null || insert == null || insert.getSelect().getFrom() != null) {
            return false;
        }
        boolean changed = false;
        for (Query row = insert.getSelect(); row != null; row = row.getUnion()) {
            ReferenceList<NamedReference> items = row.getSelectList();
            for (int i = 0; i < items.size(); i++) {
                Property column = columnAt(insert, i);
                Expression value = items.get(i).getRefTarget();
                if (column == null || (column.getDataType() != Types.BIT && column.getDataType() != Types.BOOLEAN)
                        || !(value instanceof Literal) || ((Literal) value).isParameter()) {
                    continue;
                }
                SqlValue v = ((Literal) value).getValue();
                if (v.getType() == ValueType.NUMBER && (v.asNumber().compareTo(BigDecimal.ONE) == 0 || v.asNumber().signum() == 0)) {
                    Literal bool = new Literal(SqlValue.of(v.asNumber().signum() != 0));
                    items.set(i, new ColumnReference(bool, items.get(i).getAlias()));
                    changed = true;
                }
            }
        }
        return changed;
    }

    /** The column the i-th value goes to: by the insert's column list, or by position. */
    private Property columnAt(InsertClause insert, int i) {
        if (insert.getColumns().isEmpty()) {
            return i < properties.length ? properties[i] : null;
        }
        if (i >= insert.getColumns().size()) {
            return null;
        }
        String name = insert.getColumns().get(i).getName();
        for (Property p : properties) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }
}

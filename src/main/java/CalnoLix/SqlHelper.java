/*
 * Converts parsed SQL pieces into FilterItem values for a service filter. Each method fills and
 * returns the item it is given, and throws the "SQL Exception" error when the piece cannot be
 * expressed.
 */
package CalnoLix;

import java.util.ArrayList;

/** Turns SQL parts into filter items; "SQL Exception" means "leave this condition to the driver". */
public class SqlHelper {

    public static String getCommandName(StatementNode.Kind kind) {
        // Underscores in the kind's name become spaces, so a name like A_B reads "A B".
        return kind.name().replace('_', ' ');
    }

    public static FilterItem resolveColumn(ColumnReference reference, FilterItem item, TableMetadata metadata, String attribute)
            throws DataProviderException {
        // A qualified reference, missing metadata or an unknown column name all refuse the column.
        Property p = reference.getRefTarget() != null || metadata == null ? null : metadata.getProperty(reference.getName());
        if (p == null) throw sqlException();
        item.setColumn(p);
        // The item's value is the column's given attribute, or the column's plain name when that
        // attribute gives none.
        item.value = DriverSettings.valueOrDefault(p.getAttribute(attribute), p.getName());
        item.type = ValueType.of(p.getDataType());
        return item;
    }

    public static FilterItem resolveLiteral(Literal literal, FilterItem item) throws DataProviderException {
        if (!literal.isEvaluable()) throw sqlException();
        SqlValue v = literal.getValue();
        item.value = v.asText(null);
        item.type = v.getType();
        item.property = new Property(DriverSettings.valueOrDefault(item.value, "NULL"), v.getSqlType());
        return item;
    }

    public static FilterItem resolveValueList(ValueList list, FilterItem item) throws DataProviderException {
        item.values = new ArrayList<String>();
        item.type = ValueType.NUMBER;
        for (Expression e : list.getItems()) {
            // Every item must be an evaluable, non-null literal; a single string among numbers, as
            // in (1, 'a'), makes the whole list STRING.
            if (!(e instanceof Literal) || !e.isEvaluable() || ((Literal) e).getValue().isNull()) throw sqlException();
            SqlValue v = ((Literal) e).getValue();
            item.values.add(v.asText(null));
            if (v.getType() != ValueType.NUMBER) item.type = ValueType.STRING;
        }
        return item;
    }

    private static DataProviderException sqlException() {
        return new DataProviderException("SQL", "SQL Exception");
    }
}

package CalnoLix;

import java.util.ArrayList;

/**
 * Static helpers that turn parsed SQL parts into filter items and names. A part that cannot be
 * sent to the service fails with the message "SQL Exception", which the filter builders take as
 * "leave this condition to the driver".
 */
public class SqlHelper {

    /** The kinds of filter values: the constants of ValueType. */
    public static final class ValueType {
        public static final CalnoLix.ValueType NULL = CalnoLix.ValueType.NULL;
        public static final CalnoLix.ValueType STRING = CalnoLix.ValueType.STRING;
        public static final CalnoLix.ValueType NUMBER = CalnoLix.ValueType.NUMBER;
        public static final CalnoLix.ValueType BOOLEAN = CalnoLix.ValueType.BOOLEAN;
        public static final CalnoLix.ValueType DATE = CalnoLix.ValueType.DATE;

        private ValueType() {
        }
    }

    /** The SQL keyword of a statement kind ("INSERT", "CREATE VIEW", ...). */
    public static String getCommandName(StatementNode.Kind kind) {
        return kind.name().replace('_', ' ');
    }

    /**
     * Fills the item with the table's column the reference names; value becomes the column's
     * attribute (such as other:internalname), or its name when it has none.
     */
    public static FilterItem resolveColumn(ColumnReference reference, FilterItem item, TableMetadata metadata, String attribute)
            throws DataProviderException {
        Property p = reference.getRefTarget() != null || metadata == null ? null : metadata.getProperty(reference.getName());
        if (p == null) {
            throw sqlException();
        }
        item.setColumn(p);
        item.value = DriverSettings.valueOrDefault(p.getAttribute(attribute), p.getName());
        item.type = CalnoLix.ValueType.of(p.getDataType());
        return item;
    }

    /** Fills the item with a literal's text and kind; a parameter without a value cannot be sent. */
    public static FilterItem resolveLiteral(Literal literal, FilterItem item) throws DataProviderException {
        if (!literal.isEvaluable()) {
            throw sqlException();
        }
        SqlValue v = literal.getValue();
        item.value = v.asText(null);
        item.type = v.getType();
        item.property = new Property(DriverSettings.valueOrDefault(item.value, "NULL"), v.getSqlType());
        return item;
    }

    /** Fills the item with the texts of an IN list; its kind is NUMBER when every value is a number. */
    public static FilterItem resolveValueList(ValueList list, FilterItem item) throws DataProviderException {
        item.values = new ArrayList<String>();
        item.type = CalnoLix.ValueType.NUMBER;
        for (Expression e : list.getItems()) {
            if (!(e instanceof Literal) || !e.isEvaluable() || ((Literal) e).getValue().isNull()) {
                throw sqlException();
            }
            SqlValue v = ((Literal) e).getValue();
            item.values.add(v.asText(null));
            if (v.getType() != CalnoLix.ValueType.NUMBER) {
                item.type = CalnoLix.ValueType.STRING;
            }
        }
        return item;
    }

    private static DataProviderException sqlException() {
        return new DataProviderException("SQL", "SQL Exception");
    }
}

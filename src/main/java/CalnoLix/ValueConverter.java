package CalnoLix;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.temporal.TemporalAccessor;

/**
 * Converts the values an insert reads: toStorageValue to the form a temporary table keeps (text for
 * dates and times), toParameterValue to the Java value of a java.sql.Types type.
 */
public class ValueConverter {

    public Object toStorageValue(Object value) {
        // Dates and times become text; any other value, null included, is returned unchanged.
        String dateTime = dateTimeText(value);
        return dateTime != null ? dateTime : value;
    }

    /** The text of a date or time (a Timestamp as its local date and time, 2024-01-31T10:15); null for another value. */
    static String dateTimeText(Object value) {
        if (value instanceof java.util.Date || value instanceof TemporalAccessor) {
            // Timestamp.toString would give 2024-01-31 10:15:00.0, with a space and a fraction;
            // toLocalDateTime gives the ISO form with a T.
            return value instanceof Timestamp ? ((Timestamp) value).toLocalDateTime().toString() : value.toString();
        }
        return null;
    }

    public Object toParameterValue(Object value, int type, String typeName) throws DataProviderException {
        // Null and byte arrays pass through unconverted, whatever the type.
        if (value == null || value instanceof byte[]) {
            return value;
        }
        String text = value.toString().trim();
        try {
            switch (type) {
            case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
                // A Number is narrowed, so 2.9 gives 2 and a long out of int range wraps. Text
                // must be an exact whole number in range, so '2.9' fails.
                return value instanceof Number ? ((Number) value).intValue() : new BigDecimal(text).intValueExact();
            case Types.BIGINT:
                return value instanceof Number ? ((Number) value).longValue() : new BigDecimal(text).longValueExact();
            case Types.DECIMAL: case Types.NUMERIC:
                return value instanceof BigDecimal ? value : new BigDecimal(text);
            case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
                return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text);
            case Types.BOOLEAN: case Types.BIT:
                return value instanceof Boolean ? value : DriverSettings.toBoolean(text, false);
            case Types.DATE:
                // Only the first 10 characters are read, so '2024-01-31T10:15' gives 2024-01-31.
                return value instanceof java.sql.Date ? value : java.sql.Date.valueOf(text.length() > 10 ? text.substring(0, 10) : text);
            case Types.TIMESTAMP:
                // Timestamp.valueOf needs a space between date and time, so ISO text with a T is
                // accepted too.
                return value instanceof Timestamp ? value : Timestamp.valueOf(text.replace('T', ' '));
            default:
                return value instanceof String ? value : value.toString();
            }
        } catch (RuntimeException e) {
            // Parse and range failures all end here as one conversion error that shows the trimmed
            // text.
            throw ExceptionFactory.create("The value '{0}' cannot be converted to {1}.", text, typeName);
        }
    }
}

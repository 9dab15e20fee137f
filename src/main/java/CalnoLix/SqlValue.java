package CalnoLix;

import java.math.BigDecimal;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * A value met while an expression is evaluated: its kind (ValueType), its java.sql.Types code and
 * the Java value itself (String, a Number, Boolean, or a date and time object).
 */
public class SqlValue {
    private static final SqlValue NULL = new SqlValue(ValueType.NULL, null);

    private final ValueType type;
    private final int sqlType;
    private final Object value;
    private final String text;

    /** A value of the given kind; the SQL type follows from the kind and the Java value. */
    public SqlValue(ValueType type, Object value) {
        this.type = value == null ? ValueType.NULL : type;
        this.value = value;
        this.text = null;
        this.sqlType = sqlTypeOf(this.type, value);
    }

    /**
     * A value of the given java.sql.Types code.
     *
     * @param text the value's text when it is to differ from the value's own; null to derive it
     */
    public SqlValue(int sqlType, Object value, String text) {
        this.type = value == null ? ValueType.NULL : ValueType.of(sqlType);
        this.sqlType = sqlType;
        this.value = value;
        this.text = text;
    }

    public static SqlValue nullValue() {
        return NULL;
    }

    /** The value of a Java object as a row holds it. */
    public static SqlValue of(Object value) {
        if (value == null) {
            return NULL;
        }
        if (value instanceof SqlValue) {
            return (SqlValue) value;
        }
        if (value instanceof Number) {
            return new SqlValue(ValueType.NUMBER, value);
        }
        if (value instanceof Boolean) {
            return new SqlValue(ValueType.BOOLEAN, value);
        }
        if (value instanceof Date || value instanceof TemporalAccessor || value instanceof DateUtils) {
            return new SqlValue(ValueType.DATE, value);
        }
        return new SqlValue(ValueType.STRING, value.toString());
    }

    /**
     * The value of a column of the given SQL type: text in a numeric column is read as a number,
     * text in a date or boolean column counts as a date or boolean (kept as text).
     */
    public static SqlValue of(Object value, int sqlType) {
        ValueType kind = ValueType.of(sqlType);
        if (value instanceof String && kind == ValueType.NUMBER) {
            try {
                return new SqlValue(ValueType.NUMBER, new BigDecimal(((String) value).trim()));
            } catch (NumberFormatException e) {
                return of(value);
            }
        }
        if (value instanceof String && (kind == ValueType.DATE || kind == ValueType.BOOLEAN)) {
            return new SqlValue(kind, value);
        }
        return of(value);
    }

    public ValueType getType() {
        return type;
    }

    public int getSqlType() {
        return sqlType;
    }

    public Object getValue() {
        return value;
    }

    public boolean isNull() {
        return type == ValueType.NULL;
    }

    /** The value as text; for NULL, the given text for it. */
    public String asText(String nullText) {
        if (value == null) {
            return nullText;
        }
        if (text != null) {
            return text;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    /** The value as a number, or null when it is NULL or not numeric text. */
    public BigDecimal asNumber() {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return null;
            }
            return value instanceof Double || value instanceof Float ? BigDecimal.valueOf(d)
                    : BigDecimal.valueOf(((Number) value).longValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            return value == null ? null : new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The value as a date, or null when it is NULL or text that is no date. */
    public DateUtils asDate() {
        if (value == null) {
            return null;
        }
        if (value instanceof DateUtils) {
            return (DateUtils) value;
        }
        Instant instant = null;
        if (value instanceof java.sql.Date) {
            instant = ((java.sql.Date) value).toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant();
        } else if (value instanceof Date) {
            instant = ((Date) value).toInstant();
        } else if (value instanceof LocalDate) {
            instant = ((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant();
        } else if (value instanceof LocalDateTime) {
            instant = ((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant();
        } else if (value instanceof TemporalAccessor) {
            instant = Instant.from((TemporalAccessor) value);
        }
        if (instant != null) {
            return DateUtils.of(instant);
        }
        try {
            return DateUtils.parse(value.toString());
        } catch (DataProviderException e) {
            return null;
        }
    }

    /** The value as a boolean: "true"/"false", "1"/"0" and numbers read as SQL does; else null. */
    public Boolean asBoolean() {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String t = asText(null);
        if (t == null) {
            return null;
        }
        t = t.trim();
        if (t.equalsIgnoreCase("true")) {
            return true;
        }
        if (t.equalsIgnoreCase("false")) {
            return false;
        }
        BigDecimal n = asNumber();
        return n == null ? null : n.signum() != 0;
    }

    /**
     * Compares as SQL does: numbers by value, dates by instant, booleans as booleans, text case
     * sensitively. Text compared with a number, date or boolean is read as one. Gives null when
     * either side is NULL or the two cannot be compared.
     */
    public Integer compareTo(SqlValue other) {
        if (isNull() || other == null || other.isNull()) {
            return null;
        }
        if (type == ValueType.NUMBER || other.type == ValueType.NUMBER) {
            BigDecimal a = asNumber();
            BigDecimal b = other.asNumber();
            if (a != null && b != null) {
                return a.compareTo(b);
            }
        } else if (type == ValueType.DATE || other.type == ValueType.DATE) {
            DateUtils a = asDate();
            DateUtils b = other.asDate();
            if (a != null && b != null) {
                return a.toInstant().compareTo(b.toInstant());
            }
        } else if (type == ValueType.BOOLEAN || other.type == ValueType.BOOLEAN) {
            Boolean a = asBoolean();
            Boolean b = other.asBoolean();
            if (a != null && b != null) {
                return a.compareTo(b);
            }
        }
        return Integer.signum(asText(null).compareTo(other.asText(null)));
    }

    @Override
    public String toString() {
        return value == null ? "NULL" : asText(null);
    }

    private static int sqlTypeOf(ValueType type, Object value) {
        switch (type) {
            case NULL: return Types.NULL;
            case BOOLEAN: return Types.BOOLEAN;
            case DATE: return value instanceof LocalDate || value instanceof java.sql.Date ? Types.DATE : Types.TIMESTAMP;
            case NUMBER:
                if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    return Types.INTEGER;
                }
                if (value instanceof Long) {
                    return Types.BIGINT;
                }
                return value instanceof BigDecimal ? Types.DECIMAL : Types.DOUBLE;
            default: return Types.VARCHAR;
        }
    }
}

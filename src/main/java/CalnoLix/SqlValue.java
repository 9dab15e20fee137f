/*
 * Wraps one value for evaluation together with a coarse ValueType and a java.sql.Types code, and
 * converts it on demand to text, number, date or boolean. The of factories pick the type from the
 * Java class or, for column data, from the column's SQL type. The converters return null rather
 * than throw when a value cannot be read. compareTo relies on them, choosing numeric, date or
 * boolean ordering from either side's type and otherwise comparing text.
 */
package CalnoLix;

import java.math.BigDecimal;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/** A value in evaluation: its kind, java.sql.Types code and Java value. */
public class SqlValue {
	private static final SqlValue NULL = new SqlValue(ValueType.NULL, null);

	private final ValueType type;
	private final int sqlType;
	private final Object value;
	private final String text;

	public SqlValue(ValueType type, Object value) {
		// A null value always yields type NULL whatever type was passed, and sqlType then becomes
		// Types.NULL.
		this.type = value == null ? ValueType.NULL : type;
		this.value = value;
		this.text = null;
		this.sqlType = sqlTypeOf(this.type, value);
	}

	/** text, when not null, is its text. */
	public SqlValue(int sqlType, Object value, String text) {
		// Unlike the other constructor, this one keeps the given sqlType even when value is null,
		// so a typed NULL keeps its column's code.
		this.type = value == null ? ValueType.NULL : ValueType.of(sqlType);
		this.sqlType = sqlType;
		this.value = value;
		this.text = text;
	}

	public static SqlValue nullValue() {
		return NULL;
	}

	public static SqlValue of(Object value) {
		if (value == null || value instanceof SqlValue) {
			return value == null ? NULL : (SqlValue) value;
		}
		ValueType kind = value instanceof Number ? ValueType.NUMBER : value instanceof Boolean ? ValueType.BOOLEAN
				: value instanceof Date || value instanceof TemporalAccessor || value instanceof DateUtils ? ValueType.DATE : null;
		// Any other object, such as a Character, becomes STRING through its toString.
		return kind != null ? new SqlValue(kind, value) : new SqlValue(ValueType.STRING, value.toString());
	}

	/** Text in a numeric column is read as a number; in a date or boolean column it counts as one. */
	public static SqlValue of(Object value, int sqlType) {
		ValueType kind = ValueType.of(sqlType);
		if (value instanceof String && kind == ValueType.NUMBER) {
			try {
				// Text is trimmed first, so " 12.50 " becomes NUMBER 12.50 with Types.DECIMAL;
				// text that cannot be parsed falls back to of and stays STRING.
				return new SqlValue(ValueType.NUMBER, new BigDecimal(((String) value).trim()));
			} catch (NumberFormatException e) {
				return of(value);
			}
		}
		// For DATE or BOOLEAN columns the string itself is stored under that type, and conversion
		// waits until asDate or asBoolean is called.
		return value instanceof String && (kind == ValueType.DATE || kind == ValueType.BOOLEAN) ? new SqlValue(kind, value) : of(value);
	}

	public ValueType getType() { return type; }
	public int getSqlType() { return sqlType; }
	public Object getValue() { return value; }
	public boolean isNull() { return type == ValueType.NULL; }

	/** The value as text; for NULL, the given text for it. */
	public String asText(String nullText) {
		if (value == null) {
			return nullText;
		}
		// Explicit text from the three-argument constructor wins; a BigDecimal uses toPlainString,
		// so 1E+3 prints as 1000.
		return text != null ? text : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
	}

	/** Null for NULL or text that is no number. */
	public BigDecimal asNumber() {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return null;
			}
			// Double and Float go through BigDecimal.valueOf(double), which uses the shortest
			// decimal text, so 0.1 stays 0.1; other numbers go through longValue.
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

	/** Null for NULL or text that is no date. */
	public DateUtils asDate() {
		if (value == null || value instanceof DateUtils) {
			return (DateUtils) value;
		}
		Instant instant = null;
		// java.sql.Date is tested before java.util.Date because it is a subclass whose toInstant
		// throws UnsupportedOperationException.
		if (value instanceof java.sql.Date) {
			instant = ((java.sql.Date) value).toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant();
		} else if (value instanceof Date) {
			instant = ((Date) value).toInstant();
		} else if (value instanceof LocalDate) {
			// Values without a zone are placed in the system default zone: a LocalDate at
			// midnight, a LocalDateTime at its own time.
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
			// Anything left, such as text, is parsed by DateUtils.parse, and a parse failure
			// yields null.
			return DateUtils.parse(value.toString());
		} catch (DataProviderException e) {
			return null;
		}
	}

	/** true/false, or a number being non-zero; else null. */
	public Boolean asBoolean() {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		String t = asText(null);
		// Text is matched trimmed and case-insensitively, so " TRUE " is true; otherwise a number
		// decides: "2" is true, "0" is false and "yes" is null.
		if (t == null || t.trim().equalsIgnoreCase("true") || t.trim().equalsIgnoreCase("false")) {
			return t == null ? null : t.trim().equalsIgnoreCase("true");
		}
		BigDecimal n = asNumber();
		return n == null ? null : n.signum() != 0;
	}

	/** Numbers by value, dates by instant, text case sensitively; null when not comparable. */
	public Integer compareTo(SqlValue other) {
		if (isNull() || other == null || other.isNull()) {
			return null;
		}
		// NUMBER on either side outranks DATE, which outranks BOOLEAN; NUMBER 10 against STRING
		// "9" compares 10 with 9 and gives 1, where text order would put "10" first.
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
		// Also reached when a conversion above yields null; signum keeps the result at -1, 0 or 1.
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
			// DATE maps to Types.DATE only for date-only classes; every other date value,
			// including a string stored as DATE, reports TIMESTAMP.
			case DATE: return value instanceof LocalDate || value instanceof java.sql.Date ? Types.DATE : Types.TIMESTAMP;
			case NUMBER:
				if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
					return Types.INTEGER;
				}
				return value instanceof Long ? Types.BIGINT : value instanceof BigDecimal ? Types.DECIMAL : Types.DOUBLE;
			default: return Types.VARCHAR;
		}
	}
}

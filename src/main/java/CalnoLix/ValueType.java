/*
 * Maps a java.sql.Types code to one of five kinds; any code not listed, such as character, binary
 * or unknown codes, falls to STRING.
 */
package CalnoLix;

import java.sql.Types;

/** The kind of an SqlValue. */
public enum ValueType {
	NULL, STRING, NUMBER, BOOLEAN, DATE;

	/** The kind of values of a java.sql.Types code. */
	public static ValueType of(int sqlType) {
		switch (sqlType) {
			case Types.NULL:
				return NULL;
			case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.FLOAT:
			case Types.REAL: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
				return NUMBER;
			case Types.BIT: case Types.BOOLEAN:
				return BOOLEAN;
			// Times and zoned values count as DATE as well.
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIME_WITH_TIMEZONE:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return DATE;
			default:
				return STRING;
		}
	}
}

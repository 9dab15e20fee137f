/*
 * Runs a SQL text on the session and copies each result row into a Row keyed by column label,
 * closing the cursor even when reading fails and turning any error into an ODataException;
 * copyValues overwrites same-named values in a target row and leaves its other columns.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/** Runs SQL through the session from inside a request (a batch insert polls its batch this way). */
public class QueryHelper {

    public static Row[] select(String sql, DatabaseSession connection) throws ODataException {
        try {
            ResultCursor cursor = connection.query(sql);
            try {
                Property[] columns = cursor.getColumns();
                List<Row> rows = new ArrayList<Row>();
                while (cursor.next()) {
                    Row row = new Row();
                    for (int i = 0; i < columns.length; i++) row.set(columns[i].getLabel(), cursor.getValue(i));
                    rows.add(row);
                }
                return rows.toArray(new Row[0]);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw ODataRequestBase.toOData(e);
        }
    }

    public static void copyValues(Row source, Row target) {
        for (String column : source.getColumnNames()) target.set(column, source.getValue(column));
    }
}

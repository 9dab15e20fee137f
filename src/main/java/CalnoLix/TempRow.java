package CalnoLix;

import java.util.List;
import java.util.Map;

/** A row of a temporary table, whose values come by position with an index of name to position. */
public class TempRow extends Row {
    private boolean insert;
    private Map<String, Integer> columnIndex;

    public void setInsert(boolean insert) { this.insert = insert; }

    public void setColumnIndex(Map<String, Integer> columnIndex) { this.columnIndex = columnIndex; }

    public void setValues(List<?> values) {
        String[] names = new String[values.size()];
        // This turns the name-to-position index into position-to-name. Index entries beyond the
        // value list are ignored.
        for (Map.Entry<String, Integer> e : columnIndex.entrySet()) {
            if (e.getValue() < names.length) {
                names[e.getValue()] = e.getKey();
            }
        }
        for (int i = 0; i < names.length; i++) {
            // Values at positions the index does not name are dropped. setColumnIndex must run
            // first.
            if (names[i] != null) {
                set(names[i], values.get(i));
            }
        }
    }
}

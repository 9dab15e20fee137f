package CalnoLix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row of a temporary table (TempTableStore): a Row whose values are given by position together
 * with an index of column name to position, and whether the row is one to insert.
 */
public class TempRow extends Row {
    private boolean insert;
    private Map<String, Integer> columnIndex;
    private List<Object> values = new ArrayList<Object>();

    public boolean isInsert() {
        return insert;
    }

    public void setInsert(boolean insert) {
        this.insert = insert;
    }

    /** The index of column name to position that setValues names the values by. */
    public void setColumnIndex(Map<String, Integer> columnIndex) {
        this.columnIndex = columnIndex;
    }

    /** Sets the values by position and names them through the column index, in position order. */
    public void setValues(List<?> values) {
        this.values = new ArrayList<Object>(values);
        String[] names = new String[this.values.size()];
        for (Map.Entry<String, Integer> e : columnIndex.entrySet()) {
            if (e.getValue() < names.length) {
                names[e.getValue()] = e.getKey();
            }
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null) {
                set(names[i], this.values.get(i));
            }
        }
    }

    public Object getValue(int position) {
        return values.get(position);
    }
}

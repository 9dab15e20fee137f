package CalnoLix;

import java.util.List;

/**
 * Rows of connection-property definitions, read with a cursor: advance moves to the next row and
 * get(i) reads its column i (0 name, 1 type, 2 category, 3 default, 4 choices, 5 description,
 * 6 required, 7 product-specific).
 */
public class PropertyDefinitions {
    private final List<String[]> rows;
    /**
     * Starts before the first row; advance must return true before get is called.
     */
    private int index = -1;

    public PropertyDefinitions(List<String[]> rows) {
        this.rows = rows;
    }

    public boolean advance() {
        index++;
        return index < rows.size();
    }

    public String get(int column) {
        String[] row = rows.get(index);
        // A short row reads "" for missing columns.
        return column < row.length ? row[column] : "";
    }

    public boolean isProductSpecific() {
        // Only "true", in any case, counts; empty gives false.
        return Boolean.parseBoolean(get(7));
    }
}

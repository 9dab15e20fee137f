package CalnoLix;

/**
 * A named part of a query that a filter refers to: a table or a column.
 */
public class Field {
    private final String name;

    public Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

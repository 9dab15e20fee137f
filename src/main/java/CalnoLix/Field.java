package CalnoLix;

/** A table or column a filter refers to. */
public class Field {
    /**
     * Fixed at construction; FilterItem.setColumn builds one from a column's name.
     */
    private final String name;

    public Field(String name) { this.name = name; }

    public String getName() { return name; }
}

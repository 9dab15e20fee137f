package CalnoLix;

/** The kinds of value a JSON document holds. */
public class DocumentTypes {
    public static final int STRING = 0;
    public static final int NUMBER = 1;
    public static final int BOOLEAN = 2;
    public static final int NULL = 3;
    public static final int OBJECT = 4;
    public static final int ARRAY = 5;
    public static final int DEFAULT_TYPE = STRING;
    /**
     * DEFAULT and DEFAULT_TYPE are both STRING, which is 0.
     */
    public static final int DEFAULT = DEFAULT_TYPE;
}

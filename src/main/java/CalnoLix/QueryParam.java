package CalnoLix;

/** A name and value of a request URL's query part. */
public class QueryParam {
    private final String name;
    private final String value;

    /**
     * Both values are kept exactly as given; nothing is checked or encoded.
     */
    public QueryParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    public String getValue() { return value; }
}

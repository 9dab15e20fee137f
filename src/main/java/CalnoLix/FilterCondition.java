package CalnoLix;

/** The name the request classes use for a RequestFilter. */
public class FilterCondition extends RequestFilter {
    /**
     * All four arguments go to RequestFilter unchanged.
     */
    public FilterCondition(String name, String value, FilterOperator operator, Property column) {
        super(name, value, operator, column);
    }
}

package CalnoLix;

/**
 * A query under the name the statements and the request builders use (see Query).
 */
public class QueryOptions extends Query {
    QueryOptions(Builder builder) {
        super(builder);
    }
}

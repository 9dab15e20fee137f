package CalnoLix;

/**
 * A query under the name INSERT's source carries (see Query); every query is made of this class.
 */
public class SelectClause extends QueryOptions {
    SelectClause(Builder builder) {
        super(builder);
    }
}

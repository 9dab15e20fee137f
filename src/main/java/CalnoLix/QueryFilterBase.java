/*
 * Narrows a query's WHERE clause for the one table given to setup, which must run before apply.
 * apply skips queries without WHERE or on another table and runs prepare once per instance. It
 * then visits the WHERE tree with a Visitor, which can mark comparisons through replaceNode, and
 * without can cut marked AND operands out to build a new query. A failure recorded by accept stays
 * in failure; while it is set, apply rethrows it when isTransient says so and otherwise returns
 * the query unchanged.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/** Gathers a table's WHERE comparisons into query's filters; replaceNode hides some from the service. */
public abstract class QueryFilterBase implements QueryFilter {
    protected DatabaseSession connection;
    protected TableMetadata input;
    protected TableMetadata fieldMapping;
    protected ODataRequestBase query;
    protected Exception failure;
    private boolean prepared;
    private final List<FilterNode> removed = new ArrayList<FilterNode>();

    public void setup(DatabaseSession connection, TableMetadata input) throws DataProviderException {
        this.connection = connection;
        this.input = input;
        // Columns come from input itself when it lists any, else from the table's configuration
        // looked up by name.
        this.fieldMapping = input.getProperties().length > 0 ? input : ConfigParser.getTable(connection, input.getName());
    }

    public abstract void prepare();

    protected abstract boolean isTransient(Exception e);

    @Override
    public Query apply(Query q, boolean legacyMode) throws Exception {
        if (!q.hasWhere() || !DriverSettings.equalsName(q.getTableName(), input.getName())) return q;
        if (!prepared) {
            prepare();
            prepared = true;
        }
        if (failure != null) {
            if (isTransient(failure)) throw failure;
            return q;
        }
        // Both are cleared before each visit so marks and filters of an earlier query don't carry
        // over; query must already be set by this point.
        removed.clear();
        query.getFilterTable().clear();
        if (accept(q.getWhere(), new Visitor(this)) || removed.isEmpty()) return q;
        return Query.builder(q.getSelectList(), q.getFrom(), q.getJoins()).formula(q.getFormula())
                .where((WhereClause) without(q.getWhere())).groupBy(q.getGroupBy()).having(q.getHaving())
                .orderBy(q.getOrderBy()).limit(q.getLimit()).offset(q.getOffset()).union(q.getUnion()).build();
    }

    protected boolean accept(FilterNode node, Visitor visitor) {
        try {
            ((Expression) node).accept(visitor);
            return true;
        } catch (Exception e) {
            // The exception is kept instead of thrown, so apply decides on it now and on every
            // later call while it stays set.
            failure = e;
            return false;
        }
    }

    /** The literal (as a number for a numeric column); a TaxCode of level Ultimate keeps it as written. */
    protected Object resolveValue(ComparisonNode comparison, Field table, String column) throws DataProviderException {
        SqlValue v = ((Literal) comparison.getRight()).getValue();
        Property p = fieldMapping.getProperty(column);
        // A numeric column gets the number with trailing zeros stripped, in plain notation: 12.500
        // gives "12.5" and 100 gives "100"; the right operand must be a Literal or the cast fails.
        if (p != null && ValueType.of(p.getDataType()) == ValueType.NUMBER && v.asNumber() != null) {
            return v.asNumber().stripTrailingZeros().toPlainString();
        }
        return v.asText(null);
    }

    protected void replaceNode(FilterNode node, Clause clause) {
        if (clause == Clause.Where) removed.add(node);
    }

    /**
     * Marked nodes match by identity, and only AND nodes are descended, so a mark under any other
     * operator stays; an untouched subtree comes back as the same instance. Example: (a AND b) AND
     * c with b marked gives a new a AND c; with a and b both marked, it gives c alone.
     */
    private Condition without(Condition c) {
        for (FilterNode n : removed) if (n == c) return null;
        if (c instanceof CompositeNode && ((CompositeNode) c).getOperator() == LogicalOperator.And) {
            CompositeNode composite = (CompositeNode) c;
            Condition left = without(composite.getLeft());
            Condition right = without(composite.getRight());
            if (left == null || right == null) return left == null ? right : left;
            return left == composite.getLeft() && right == composite.getRight() ? c : composite.withOperands(left, right);
        }
        return c;
    }
}

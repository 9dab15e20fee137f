package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/**
 * A query filter that looks at the WHERE of queries on one table (input) and may take conditions
 * out of it: accept gathers a condition's comparisons (through a Visitor) into the request filters
 * of query, and a subclass that rejects the condition calls replaceNode for the comparisons to
 * drop. The query that apply gives back is what the service is asked; the caller still applies
 * the whole WHERE to the rows.
 */
public abstract class QueryFilterBase implements QueryFilter {
    protected DatabaseSession connection;
    protected TableMetadata input;
    protected TableMetadata fieldMapping;
    protected ODataRequestBase query;
    protected Exception failure;
    private boolean prepared;
    private final List<FilterNode> removed = new ArrayList<FilterNode>();

    /** Binds the filter to its table (whose columns resolve the comparisons) and session. */
    public void setup(DatabaseSession connection, TableMetadata input) throws DataProviderException {
        this.connection = connection;
        this.input = input;
        this.fieldMapping = input.getProperties().length > 0 ? input : ConfigParser.getTable(connection, input.getName());
    }

    /** Makes query and what the checks need; a failure is kept in failure. */
    public abstract void prepare();

    /** Whether a failure is worth raising (rather than leaving the query as it is). */
    protected abstract boolean isTransient(Exception e);

    @Override
    public Query apply(Query q, boolean legacyMode) throws Exception {
        if (!q.hasWhere() || !DriverSettings.equalsName(q.getTableName(), input.getName())) {
            return q;
        }
        if (!prepared) {
            prepare();
            prepared = true;
        }
        if (failure != null) {
            if (isTransient(failure)) {
                throw failure;
            }
            return q;
        }
        removed.clear();
        query.getFilterTable().clear();
        if (accept(q.getWhere(), new Visitor(this)) || removed.isEmpty()) {
            return q;
        }
        return Query.builder(q.getSelectList(), q.getFrom(), q.getJoins()).formula(q.getFormula())
                .where((WhereClause) without(q.getWhere())).groupBy(q.getGroupBy()).having(q.getHaving())
                .orderBy(q.getOrderBy()).limit(q.getLimit()).offset(q.getOffset()).union(q.getUnion()).build();
    }

    /** Gathers the node's comparisons into query's filters; false when it cannot be read. */
    protected boolean accept(FilterNode node, Visitor visitor) {
        try {
            ((Expression) node).accept(visitor);
            return true;
        } catch (Exception e) {
            failure = e;
            return false;
        }
    }

    /**
     * The value a comparison gives its column: the literal, as a number for a numeric column. A
     * subclass may answer a TaxCode of the Ultimate level to keep the literal as written.
     */
    protected Object resolveValue(ComparisonNode comparison, Field table, String column) throws DataProviderException {
        SqlValue v = ((Literal) comparison.getRight()).getValue();
        Property p = fieldMapping.getProperty(column);
        if (p != null && ValueType.of(p.getDataType()) == ValueType.NUMBER && v.asNumber() != null) {
            return v.asNumber().stripTrailingZeros().toPlainString();
        }
        return v.asText(null);
    }

    /** Takes the node out of the clause of the query apply gives back. */
    protected void replaceNode(FilterNode node, Clause clause) {
        if (clause == Clause.Where) {
            removed.add(node);
        }
    }

    /** The condition without the removed nodes (an AND with one side removed is its other side). */
    private Condition without(Condition c) {
        for (FilterNode n : removed) {
            if (n == c) {
                return null;
            }
        }
        if (c instanceof CompositeNode && ((CompositeNode) c).getOperator() == LogicalOperator.And) {
            CompositeNode composite = (CompositeNode) c;
            Condition left = without(composite.getLeft());
            Condition right = without(composite.getRight());
            if (left == null || right == null) {
                return left == null ? right : left;
            }
            return left == composite.getLeft() && right == composite.getRight() ? c : composite.withOperands(left, right);
        }
        return c;
    }
}

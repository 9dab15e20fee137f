/*
 * Turns a query's WHERE into a filter string for the service and records whether that filter
 * covers the whole WHERE. build starts the walk; criteria sets aside comparisons not on a column
 * of the provider's table, and buildCriteria joins AND and OR nodes by recursing on both sides.
 * Any other condition, NOT included, counts as unsent. Each step returns FULL, PARTIAL or NONE,
 * and build keeps the outcome for isComplete.
 */
package CalnoLix;

import java.util.Hashtable;

/** WHERE to service criteria: AND may send a part (the driver applies the WHERE again), OR needs both. */
public abstract class CriteriaBuilder {
    protected RestProviderBase provider;
    protected TableMetadata metadata;
    /**
     * Stays true only when the last build sent the whole WHERE, or when the query had no WHERE.
     */
    private boolean complete = true;

    public void setProvider(RestProviderBase provider) {
        this.provider = provider;
        // A null provider leaves metadata null, so onColumn fails and no comparison is sent.
        this.metadata = provider == null ? null : provider.getConfig();
    }

    public String build(Query query) throws DataProviderException {
        // Reset on each call so an earlier query's result does not carry over.
        complete = true;
        if (!query.hasWhere()) return "";
        StringBuilder filter = new StringBuilder();
        // The unsent SQL and the criteria map gathered here are discarded.
        ParseResult r = criteria(filter, new StringBuilder(), query.getWhere(), true, new Hashtable<String, String>(), "");
        complete = r == ParseResult.FULL;
        // When nothing could be sent the result is empty, and complete is false.
        return r == ParseResult.NONE ? "" : filter.toString();
    }

    public boolean isComplete() { return complete; }

    /** Joins AND and OR; other conditions are not sent (their SQL goes to actualStmt and criteriaMap). */
    protected ParseResult buildCriteria(StringBuilder filterStmt, StringBuilder actualStmt, Condition predicate, boolean quote,
            Hashtable<String, String> criteriaMap, String defaultValue) throws DataProviderException {
        // NOT is excluded here, so a NOT node is handled like a single condition and never sent.
        if (predicate instanceof CompositeNode && ((CompositeNode) predicate).getOperator() != LogicalOperator.Not) {
            CompositeNode c = (CompositeNode) predicate;
            StringBuilder left = new StringBuilder();
            StringBuilder right = new StringBuilder();
            // Both sides are walked even when one turns out unsendable, so actualStmt collects the
            // unsent conditions of both sides.
            ParseResult l = criteria(left, actualStmt, c.getLeft(), quote, criteriaMap, defaultValue);
            ParseResult r = criteria(right, actualStmt, c.getRight(), quote, criteriaMap, defaultValue);
            boolean and = c.getOperator() == LogicalOperator.And;
            if (l == ParseResult.NONE || r == ParseResult.NONE) {
                // Sending one side of an OR would drop rows the other side matches. With a=1 OR
                // b=2 and b unsendable, nothing is sent. With a=1 AND b=2, "a=1" is sent as
                // PARTIAL.
                if (!and || (l == ParseResult.NONE && r == ParseResult.NONE)) return ParseResult.NONE;
                filterStmt.append(l == ParseResult.NONE ? right : left);
                return ParseResult.PARTIAL;
            }
            filterStmt.append('(').append(left).append(and ? ") and (" : ") or (").append(right).append(')');
            return l == ParseResult.FULL && r == ParseResult.FULL ? ParseResult.FULL : ParseResult.PARTIAL;
        }
        String text = predicate.toString();
        // Unsent conditions are joined with AND in the order they are met.
        actualStmt.append(actualStmt.length() == 0 ? "" : " AND ").append(text);
        criteriaMap.put(text, defaultValue);
        return ParseResult.NONE;
    }

    private ParseResult criteria(StringBuilder filterStmt, StringBuilder actualStmt, Condition predicate, boolean quote,
            Hashtable<String, String> criteriaMap, String defaultValue) throws DataProviderException {
        // A comparison whose left side is not a column of this table gives NONE without being
        // recorded in actualStmt or criteriaMap.
        if (predicate instanceof ComparisonNode && !onColumn(((ComparisonNode) predicate).getLeft())) return ParseResult.NONE;
        return buildCriteria(filterStmt, actualStmt, predicate, quote, criteriaMap, defaultValue);
    }

    private boolean onColumn(Expression e) {
        // Only an unqualified reference (no ref target) to a column known to the table's metadata
        // counts.
        return e instanceof ColumnReference && ((ColumnReference) e).getRefTarget() == null && metadata != null
                && metadata.getProperty(((ColumnReference) e).getName()) != null;
    }

    protected abstract String buildLikeCriteria(FilterItem filterItem, FilterItem valueItem);

    /** eq ne gt ge lt le in like; "booleanformula" when no column-value comparison, "skipcriteria" when unsupported. */
    protected String resolveOperator(Comparison comparison, String value) {
        Expression right = comparison.getRight();
        if (!(comparison.getLeft() instanceof ColumnReference) || right instanceof ColumnReference) return "booleanformula";
        // A comparison against a non-literal, or with a null value such as col = NULL, gives
        // skipcriteria.
        boolean single = right instanceof Literal && value != null;
        switch (comparison.getOperator()) {
            case EQUAL: return single ? "eq" : "skipcriteria";
            case NOT_EQUAL: return single ? "ne" : "skipcriteria";
            case LESS: return single ? "lt" : "skipcriteria";
            case LESS_OR_EQUAL: return single ? "le" : "skipcriteria";
            case GREATER: return single ? "gt" : "skipcriteria";
            case GREATER_OR_EQUAL: return single ? "ge" : "skipcriteria";
            // IN ignores the value and needs a list on the right.
            case IN: return right instanceof ValueList ? "in" : "skipcriteria";
            case LIKE: return single ? "like" : "skipcriteria";
            default: return "skipcriteria";
        }
    }
}

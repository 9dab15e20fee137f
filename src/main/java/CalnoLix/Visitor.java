/*
 * Passes ConfigParser.forEachFilter a filter that keeps comparisons whose right side is a Literal,
 * and stores one FilterCondition per column in the query's filter table.
 */
package CalnoLix;

/** Puts each AND-joined comparison of a column with a value into the query filter's request filters. */
public class Visitor implements NodeVisitor {
    private final QueryFilterBase filter;

    public Visitor(QueryFilterBase filter) { this.filter = filter; }

    @Override
    public void visit(FilterNode node) throws Exception {
        ConfigParser.forEachFilter(node, filter.fieldMapping, false, false, c -> c.getRight() instanceof Literal, (c, column, value, inOr) -> {
            Object v = filter.resolveValue(c, new Field(filter.input.getName()), column.column.getName());
            // A TaxCode resolved at level Ultimate keeps the literal as written; any other value
            // goes through DriverSettings.toText.
            boolean asWritten = v instanceof TaxCode && ((TaxCode) v).getLevel() == TaxCode.Level.Ultimate;
            FilterCondition fc = new FilterCondition(column.column.getName(), asWritten ? value.value : DriverSettings.toText(v),
                    c.getOperator(), column.column);
            fc.setPath(column.column.getName());
            // Keyed by the lower-cased column name, so a later comparison on the same column
            // replaces an earlier one.
            filter.query.getFilterTable().put(column.column.getName().toLowerCase(), fc);
        });
    }
}

/*
 * A comparison node whose operand is a set of query options instead of a value, with a negation
 * flag. accept() hands the node itself to the visitor.
 */
package CalnoLix;

public final class SubqueryComparison extends ComparisonNode
{
    public SubqueryComparison(FilterNode expression, QueryOptions options,
                             boolean negated, FilterOperator operator)
    {
        // The options are wrapped in an OptionsBinding for the base class and also kept for
        // getOptions() and clone().
        super(expression, operator, new OptionsBinding(options));
        
        this.options = options;
        this.negated = negated;
    }

    @Override
    public boolean isLiteral()
    {
        // A subquery is not a literal, so visitors checking isLiteral() do not take the literal path.
        return false;
    }

    @Override
    public void accept(NodeVisitor visitor) throws Exception
    {
        visitor.visit(this);
    }

    public QueryOptions getOptions()
    {
        return options;
    }
    
    public boolean isNegated() 
    {
        return this.negated;
    }

    /**
     * The expression and options are copied through their own clone(), while the negation flag and
     * operator are passed on as they are.
     */
    @Override
    public Object clone()
    {
        return new SubqueryComparison((FilterNode)
            this.getExpression().clone(), (QueryOptions)
                this.getOptions().clone(), this.isNegated(),
                    this.getOperator());
    }
    
    private final boolean negated;
    private final QueryOptions options;
}

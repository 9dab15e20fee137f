package CalnoLix;

import java.util.Enumeration;
import java.util.Hashtable;

public class SelectPathsFilter extends QueryFilterBase
{
    @Override
    public void prepare()
    {
        query = new ODataQueryRequest();
        
        try
        {
            // A failure is stored in failure instead of thrown. context then stays unset, and
            // checkSelectPaths would dereference it.
            context = ConfigParser.createContext(this.input, 
                                                 this.input.getName(), 
                                                 this.input.getKind(), 
                                                 this.connection.getSession().getBase().getSettings(),
                                                 true, 
                                                 false);
    
            query.setContext(context);
        }
        catch (DataProviderException e)
        {
            this.failure = e;
        }
    }
    
    /**
     * Tells whether the current filter node is accepted.
     * @return true if it is accepted, false if it was rejected.
     */
    @Override
    protected boolean accept(FilterNode node, Visitor visitor)
    {
        return super.accept(node, visitor) && checkSelectPaths(node);
    }

    @Override
    protected boolean isTransient(Exception e)
    {
        return ErrorClassifier.isTransient(e);
    }
    
    private boolean checkSelectPaths(FilterNode node)
    {
        String selectPaths = context.get("other:selectPaths");
        
        // nothing to check without select paths
        if (DriverSettings.isEmpty(selectPaths))
        {
            return true;
        }
        
        try
        {
            Hashtable table = this.query.getFilterTable();
            String[] paths = DriverSettings.split(selectPaths, true, ";");
            // The true flag and the "/"-prefixed containment test below assume collectPaths joins
            // the valid paths as "/name" segments.
            String validPaths = ODataRequestBase.collectPaths(table, paths, true);
            Enumeration keys = table.keys();
    
            while (keys.hasMoreElements())
            {
                FilterCondition condition = (FilterCondition)table.get((String)keys.nextElement());
                
                // a key field condition whose name is not among the select
                // paths: remove its conditions from the where clause and
                // reject the node
                if (condition.getTarget().isKeyField() && 
                    !validPaths.contains("/" + condition.getName()))
                {
                    restrictPaths(node, condition.getPath());
                    return false;
                }
            }
        }
        catch (DataProviderException e)
        {
            // keep the filter as it is
            return true;
        }
        
        return true;
    }
    
    /**
     * Walks the AND-combined conditions of the node and removes those on the
     * field with the given path from the where clause.
     * @param node  the node being evaluated.
     * @param path  the path of the field whose conditions are removed.
     * @throws DataProviderException when there was a problem parsing the node.
     */
    private void restrictPaths(FilterNode node, String path) throws DataProviderException
    {
        if (node instanceof CompositeNode)
        {
            CompositeNode composite = (CompositeNode)node;

            // Only AND branches are walked recursively; an OR or NOT is left untouched.
            if (composite.getOperator() == LogicalOp.And)
            {
                restrictPaths(composite.getLeft(), path);
                restrictPaths(composite.getRight(), path);
            }
        }
        else if (node instanceof ComparisonNode)
            {
                ComparisonNode comparison = (ComparisonNode)node;
                FilterOperator operator = comparison.getOperator();
                FilterItem comparisonItem = new FilterItem();
                FilterItem valueItem = new FilterItem();
                
                if (ConfigParser.extractFilter(comparison, comparisonItem, valueItem, 
                    fieldMapping, operator, "other:internalname"))
                {
                    // the condition is on the given field: remove it
                    if (DriverSettings.equalsName(comparisonItem.getField().getName(), path))
                    {
                        replaceNode(node, Clause.Where);
                    }
                }
            }
    }
    
    @Override
    protected Object resolveValue(ComparisonNode comparison, Field tableField, String columnName) 
        throws DataProviderException
    {
        String name = tableField.getName();
        
        // postal codes on TaxRatesByAddress and company codes on transaction
        // tables use the ultimate level
        
        if ((DriverSettings.equalsName(name, "TaxRatesByAddress") && 
             DriverSettings.equalsName(columnName, "PostalCode")) ||
            (DriverSettings.startsWith(name, "Transaction", true) &&
             DriverSettings.equalsName(columnName, "CompanyCode")))
            return new TaxCode(TaxCode.Level.Ultimate);
        
        return super.resolveValue(comparison, tableField, columnName);
    }
    
    private ServiceContext context;
}

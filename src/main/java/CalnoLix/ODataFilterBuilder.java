package CalnoLix;

import java.util.Hashtable;

/**
 * Extends the functionality defined by the CriteriaBuilder class by turning
 * comparison predicates into the service's filter syntax.
 */
public class ODataFilterBuilder extends CriteriaBuilder {
    /**
     * Builds the filter criteria for a comparison predicate. Other predicates
     * are handled by the superclass.
     *
     * @param filterStmt   Receives the generated filter criteria.
     * @param actualStmt   Passed on to the superclass.
     * @param predicate    The predicate from which to parse filter criteria.
     * @param quote        Passed on to the superclass.
     * @param criteriaMap  Passed on to the superclass.
     * @param defaultValue Passed on to the superclass.
     * @return FULL if the criteria were added, NONE if the predicate cannot be
     *         used as a filter.
     * @throws DataProviderException When an adapter error occurs.
     */
    @Override
    protected ParseResult buildCriteria(StringBuilder filterStmt, StringBuilder actualStmt, Condition predicate,
        boolean quote, Hashtable<String, String> criteriaMap, String defaultValue)
        throws DataProviderException {
        ParseResult ret = ParseResult.FULL;
        FilterItem filterItem = null;
        FilterItem valueItem = null;

        if (predicate instanceof Comparison) {
            Comparison comparison = (Comparison) predicate;
            filterItem = new FilterItem();
            valueItem = new FilterItem();

            try {
                // Resolution failures leave the items as new, empty FilterItems, so later checks
                // see a null property rather than throwing at this point.
                if (comparison.getLeft() instanceof ColumnReference) {
                    filterItem = SqlHelper.resolveColumn((ColumnReference) comparison.getLeft(),
                            filterItem, metadata, "other:internalname");
                } else if (comparison.getLeft() instanceof Literal) {
                    filterItem = SqlHelper.resolveLiteral((Literal) comparison.getLeft(),
                            new FilterItem());
                } else if (comparison.getLeft() instanceof CaseExpression) {
                    /* CASE expressions are not supported */
                    ret = ParseResult.NONE;
                }

                if (comparison.getRight() instanceof ColumnReference) {
                    valueItem = SqlHelper.resolveColumn((ColumnReference) comparison.getRight(),
                            valueItem, metadata, "other:internalname");
                } else if (comparison.getRight() instanceof Literal) {
                    valueItem = SqlHelper.resolveLiteral((Literal) comparison.getRight(),
                            new FilterItem());
                } else if (comparison.getRight() instanceof CaseExpression) {
                    /* CASE expressions are not supported */
                    ret = ParseResult.NONE;
                } else if (comparison.getRight() instanceof ValueList) {
                    valueItem = SqlHelper.resolveValueList((ValueList) comparison.getRight(),
                            new FilterItem());
                }
            } catch (DataProviderException dpe) {
                /*
                 * An "SQL Exception" error means the predicate cannot be
                 * filtered on; any other error is rethrown.
                 */
                if (Utils.equalsNullSafe(ErrorUtils.getMessage(dpe), "SQL Exception")) {
                    ret = ParseResult.NONE;
                } else {
                    throw dpe;
                }
            }

            /* Do not filter on properties that do not support filtering */
            if ((filterItem.property != null && 
            	(!(Utils.toBoolean(filterItem.property.getAttribute("other:supportsfilter"), true) && Utils.toBoolean(filterItem.property.getAttribute("other:filterable"), true)) ))
            	|| (valueItem.property != null &&
                	(!(Utils.toBoolean(valueItem.property.getAttribute("other:supportsfilter"), true) && Utils.toBoolean(valueItem.property.getAttribute("other:filterable"), true)) ))) {
                return ParseResult.NONE;
            }

            String operator = resolveOperator(comparison, valueItem.value);

            /*
             * The CompanyCode column of the Transactions collection is not
             * filtered.
             */
            if (filterItem.property != null && filterItem.property.getCollectionName().equals("Transactions")) {
            	if (filterItem.property.getName().equals("CompanyCode")) {
            		ret = ParseResult.NONE;
            	}
            }
            
            // The "skipcriteria" operator means the predicate is left out of the filter while the
            // rest is kept.
            if  (operator.equals("skipcriteria")) {
            	ret = ParseResult.NONE;
            	
            }
            /*
             * If the predicate was fully parsed, build the criteria.
             */
            if (ret == ParseResult.FULL) {

                String sqlCriteria = "";

                /*
                 * IN and NOT IN conditions list every value.
                 */
                if (Utils.equalsIgnoreCase(operator, "in") &&
                        (valueItem.values != null) &&
                        (valueItem.values.size() > 0)) {
                    StringBuilder inList = new StringBuilder();
                    inList.append((comparison.getOperator() == FilterOperator.IN)
                        ? filterItem.value + " in ("
                        : filterItem.value + " not in (");

                    for (int j = 0; j < valueItem.values.size(); j++) {
                        String val = valueItem.values.get(j);

                        if (filterItem.property.getDataType() == java.sql.Types.TIMESTAMP) {
                            val = DateUtils.parse(val).toUtc().format("yyyy-MM-dd'T'HH:mm:ss.SSS");
                        } else if (valueItem.type != ValueType.NUMBER) {
                            val = "'" + escapeLiteral(val) + "'";
                        }

                        if (j == 0) {
                            inList.append(val);
                        } else {
                            inList.append("," + val);
                        }
                    }

                    // inList always holds at least the opening prefix, so this check always passes.
                    if (inList.length() > 0) {
                        sqlCriteria = inList.toString() + ")";
                    }
                } else if (operator.equals("like")) {
                	sqlCriteria = buildLikeCriteria(filterItem, valueItem);
                } else if (operator.equals("booleanformula")) {
                    ret = ParseResult.NONE;
                } else {
                	/*
                	 * Timestamps are sent in ISO format and non-numeric values
                	 * are quoted.
                	 */
                	if (filterItem.property.getDataType() == java.sql.Types.TIMESTAMP) {
                        valueItem.value = DateUtils.parse(valueItem.value).toUtc().format(
                                "yyyy-MM-dd'T'HH:mm:ss.SSS");
                    } else if (valueItem.type != ValueType.NUMBER) {
                        valueItem.value = "'" + escapeLiteral(valueItem.value) + "'";
                    }
                	sqlCriteria = filterItem.value + " " + operator + " " + valueItem.value;
                }
                filterStmt.append(sqlCriteria);
            }
            return ret;
        } else {
            return super.buildCriteria(filterStmt, actualStmt, predicate, quote, criteriaMap,
                defaultValue);
        }
    }
    
    /**
     * Turns a LIKE pattern into a contains, startsWith, endsWith or eq
     * criterion.
     */
    @Override
    protected String buildLikeCriteria(FilterItem filterItem, FilterItem valueItem) {
    	String sqlCriteria = "";
    	
    	String value = valueItem.value;
        // Checking the substring keeps a lone "%" from counting as both a leading and a trailing
        // wildcard; "%" becomes startsWith ''.
        if (value.startsWith("%") &&
                value.substring(1).endsWith("%")) {
        	value = value.substring(1);
        	value = value.substring(0, value.length() - 1);
            // For example, "%ab%" gives contains 'ab', "ab%" gives startsWith 'ab' and "%ab" gives
            // endsWith 'ab'. Any other % or _ is kept as literal text.
            sqlCriteria = filterItem.value + " contains " + "'" + escapeLiteral(value)  + "'";                                
        } else if (value.endsWith("%")) {
        	value = value.substring(0, value.length() - 1);
            sqlCriteria = filterItem.value + " startsWith " + "'" + escapeLiteral(value)  + "'";
        } else if (value.startsWith("%")) {
        	value = value.substring(1);                                
            sqlCriteria = filterItem.value + " endsWith " + "'" + escapeLiteral(value)  + "'";
        } else {                                
            sqlCriteria = filterItem.value + " eq " + "'" + escapeLiteral(value)  + "'";
        }

        return sqlCriteria;
    }

    /**
     * Doubles single quotes so that a value can be placed inside a quoted
     * string literal of the filter.
     */
    private static String escapeLiteral(String value) {
        // For example, O'Brien becomes O''Brien.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Evaluates a condition and determines whether it compares the given
     * field with a literal.
     *
     * @param formula     The condition to be evaluated.
     * @param filterField The field to search for.
     * @return true if such a comparison is found.
     */
    public static boolean referencesField(Condition formula, String filterField) {
        boolean ret = false;

        if (formula == null) {
            return false;
        } else if (formula instanceof CompoundCondition) {
            CompoundCondition compound = (CompoundCondition) formula;
            ret = referencesField(compound.getLeft(), filterField);

            if (!ret) {
                ret = referencesField(compound.getRight(), filterField);
            }
        } else if (formula instanceof Comparison) {
            Comparison condition = (Comparison) formula;

            // Only the column-on-the-left form counts; a literal compared with a column in reverse
            // order is not recognised.
            if ((condition.getLeft() instanceof ColumnReference) &&
                    Utils.equalsIgnoreCase(((ColumnReference) condition.getLeft()).getName(),
                        filterField) &&
                    (condition.getRight() instanceof Literal)) {
                ret = true;
            }
        }

        return ret;
    }
}

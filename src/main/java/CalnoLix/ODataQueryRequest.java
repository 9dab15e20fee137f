/*
 * Builds the request URL for an OData table query. addFilter routes each condition either into the
 * filters map or, for columns with a URL parameter, into extraParams, and addOrderBy merges sort
 * columns into one $orderBy entry. prepareQuery applies filterMap and calls buildUrl, which adds
 * the company code, filter expression, paging and table-specific parameters before appending
 * extraParams. setContext must run first, since addFilter and buildFilterExpression read settings
 * from the context and navigationView is fixed there. Other methods set the JSON paths used for
 * delete and update.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ODataQueryRequest extends ODataRequestBase
{

	private String companyCode = "";
	/**
	 * Alternative key sets split on ';' by setKeyFields, each a comma-separated list of column
	 * names; see hasKeyFields.
	 */
	private String[] keyFields;
	private String selectList;
	private boolean paged = false;
	private boolean navigationView = false;

	/**
	 * Query parameters appended after the base URL, in the order added.
	 */
	private final ArrayList<QueryParam> extraParams = new ArrayList<QueryParam>();

	private final Hashtable<String, FilterCondition> filterMap = new Hashtable<>();

	@Override
	public String buildUrl()
			throws DataProviderException
	{

		String[] selectCols = DriverSettings.split(selectList, true, ";");

		// Transaction tables get a CompanyCode equality filter unless a companycode filter exists
		// already; the key is lowercase like those addFilter stores.
		if (!filters.containsKey("companycode"))
		{
			if (DriverSettings.containsText(tableName, "transaction", true))
				filters.put("companycode", new FilterCondition("CompanyCode", companyCode,
						FilterOperator.EQUAL, new Property(
								"CompanyCode", null)));
		}

		url = buildBaseUrl(filters, selectCols, true);
		if (operation == OperationType.SELECT)
		{
			String filterExpression = buildFilterExpression((QueryOptions) query);
			if (!DriverSettings.isNullOrEmpty(filterExpression))
				 extraParams.add(new QueryParam("$filter", filterExpression));

			// $top comes from limit and $skip from offset, both only after setPaged(true).
			if (this.paged)
			{
				 extraParams.add(new QueryParam("$top", DriverSettings.numberToString(limit)));

				 extraParams.add(new QueryParam("$skip", DriverSettings.toStringValue(offset)));
			}

			if (DriverSettings.sameText("TaxRatesByAddress", tableName))
			{
				 extraParams.add(new QueryParam("country", "US"));
			}
		}

		if (extraParams.size() > 0)
			appendQuery( extraParams);
		return url;
	}

	public boolean hasKeyFields()
	{
		if (keyFields == null)
			return false;

		// Example: keyFields "Id;CompanyCode,Number" is true when Id has a non-empty filter value,
		// or when both CompanyCode and Number do.
		for (String keySet : keyFields)
		{
			String[] fieldList = DriverSettings.tokenize(keySet, ",");

			if (hasAllFilters(fieldList))
				return true;
		}

		return false;
	}

	public boolean hasAllFilters(String[] fields)
	{
		for (String field : fields)
		{
			if (!filters.containsKey(field.toLowerCase()))
				return false;

			FilterCondition fc = filters.get(field.toLowerCase());

			if (DriverSettings.isNullOrEmpty(fc.getValue()))
				return false;
		}

		return true;
	}

	public String buildFilterExpression(QueryOptions qo)
			throws DataProviderException
	{
		String filterExpression = "";
		if (navigationView)
			filterExpression = null;
		else if (DriverSettings.toBoolean(context.getSetting("other:supportfilters"), true))
		{
			ODataFilterBuilder builder = new ODataFilterBuilder();
			builder.setProvider(this.provider);
			filterExpression = builder.build(qo);
		} else
			filterExpression = null;

		// transaction queries without a full key are limited by date
		if (DriverSettings.equalsText(tableName, "transaction", true) && !hasKeyFields())
		{
			if (!ODataFilterBuilder.referencesField(qo.getWhere(), "Date"))
			{
				String minDateExpression = "Date ge '1900-01-01'";
				if (DriverSettings.isNullOrEmpty(filterExpression))
					filterExpression = minDateExpression;
				else
					filterExpression = "(" + filterExpression + ") and " + minDateExpression;
			}
		}
		return filterExpression;
	}

	@Override
	public void prepareQuery()
			throws DataProviderException
	{
		// The URL is built only after the where clause has been walked and filterMap applied.
		if (query.getWhere() != null)
		{
			 collectFields(query.getWhere(), new ArrayList(), false);
		}

		applyFilters(filterMap);

		url = buildUrl();
	}

	@Override
	public void applyDeletePaths()
			throws DataProviderException
	{
		 super.applyDeletePaths();

		Enumeration<String> enu = filters.keys();
		while (enu.hasMoreElements())
		{
			FilterCondition fc = filters.get(enu.nextElement());

			// Each filter's path becomes json/ plus the column's deletepath attribute, or the
			// filter name when that attribute is absent.
			String path = DriverSettings.valueOrDefault(fc.getColumn().getAttribute("other:deletepath"), fc.getName());
			fc.setPath("json/" + path);
		}
	}

	@Override
	public void applyUpdatePath(FilterCondition fc)
			throws DataProviderException
	{
		 super.applyUpdatePath(fc);

		String name = DriverSettings.valueOrDefault(fc.getColumn().getAttribute("other:internalname"), fc.getName());

		// Inserts take the xpath attribute and other operations the updatepath attribute; either
		// falls back to internalname, then to the filter name.
		if (operation == OperationType.INSERT)
			fc.setPath("json/" +(DriverSettings.isNullOrEmpty(fc.getColumn().getAttribute("other:xpath")) ? name : fc.getColumn().getAttribute("other:xpath")));
		else
			fc.setPath("json/" + (DriverSettings.isNullOrEmpty(fc.getColumn().getAttribute("other:updatepath")) ? name : fc.getColumn().getAttribute("other:updatepath")));
	}

	@Override
	public boolean addFilter(FilterOperator fo, FilterItem columnItem,
							 FilterItem valueItem, boolean logical)
			throws DataProviderException
	{
		String key = columnItem.column.getName();

		// Returning false leaves the condition unhandled here: non-filterable or aggregate
		// columns, non-equality on calculated or expression columns, and, for SELECT without
		// filter support, anything but equality on a URL-param or select-path column.
		if (!DriverSettings.toBoolean(columnItem.column.getAttribute("other:filterable"), true) || !DriverSettings.isNullOrEmpty(columnItem.column.getAttribute("other:aggregate")))
			return false;
		else
		{
			boolean hasValueExpression = columnItem.column.isCalculated() || !DriverSettings.isNullOrEmpty(columnItem.column.getExpression());

			if (hasValueExpression && fo != FilterOperator.EQUAL)
				return false;

			boolean supportFilters = (!navigationView && DriverSettings.toBoolean(context.getSetting("other:supportfilters"), true));
			String param = columnItem.column.getAttribute("other:urlparam");
			boolean useParam = !DriverSettings.isNullOrEmpty(param);
			boolean useSelectPath = hasSelectPath(key);
			boolean paramEquality = (fo == FilterOperator.EQUAL) && (useParam || useSelectPath);

			if (operation == OperationType.SELECT && !supportFilters && !paramEquality)
				return false;

			// Date values are normalised to yyyy-MM-dd before being stored.
			if (columnItem.column.getSqlType() == java.sql.Types.DATE && !DriverSettings.isNullOrEmpty(valueItem.value))
			{
				valueItem.value = DateUtils.parse(valueItem.value, true, true).format("yyyy-MM-dd", true);
			}

			// A URL-param column becomes a plain query parameter; other columns go into filters
			// under the lowercased name, so a later condition on the same column replaces the
			// earlier one.
			if (useParam)
			{
				 extraParams.add(new QueryParam(param, valueItem.value));
			} else
			{
				 filters.put(key.toLowerCase(), new FilterCondition(key, valueItem.value, fo, columnItem.column));
			}

			return true;
		}
	}

	private boolean hasSelectPath(String columnName)
	{
		String selectPaths = DriverSettings.valueOrDefault(context.getSetting("other:selectPaths"), "");
		// True when the other:selectPaths setting contains the column name in braces, such as
		// {Id}.
		return DriverSettings.containsText(selectPaths, "{" + columnName +"}", true);
	}

	@Override
	public boolean addOrderBy(OrderByItem orderByItem)
			throws DataProviderException
	{
		if (!navigationView)
		{
			String fieldName = orderByItem.getName();
			// Any order other than Asc is written as "DESC"; further columns join the one $orderBy list.
			String suffix = (orderByItem.getOrder() == SortOrder.Asc ? "ASC" : "DESC");
			String orderBy = fieldName + " " + suffix;
			// Example: Name ascending then Date descending leaves one entry, $orderBy=Name
			// ASC,Date DESC.
			for (int i = 0; i < extraParams.size(); i++)
				if (extraParams.get(i).getName().equals("$orderBy"))
					orderBy = extraParams.remove(i--).getValue() + "," + orderBy;
			 extraParams.add(new QueryParam("$orderBy", orderBy));
			return true;
		} else
			return false;
	}

	public void appendParam(QueryParam param)
	{
		ArrayList<QueryParam> tempList = new ArrayList<>();
		tempList.add(param);
		appendQuery(tempList);
	}

	public void appendQuery(List<QueryParam> queries)
	{
		// Uses '&' when the URL already has a query, and strips any leading '?' from the parameter
		// string. Example: ".../Items?$select=a" plus $top=10 gives ".../Items?$select=a&$top=10".
		url = url + (url.contains("?") ? "&" : "?");

		String paramList = ConfigParser.toQueryString(queries);
		if (paramList.startsWith("?"))
			paramList = paramList.substring(1);

		url = url + paramList;
	}

	@Override
	public void setContext(ServiceContext context)
	{
		 this.context = context;
		 // navigationView is read only here, so later setting changes need another setContext
		 // call.
		 navigationView = DriverSettings.parseBoolean(context.getSetting("other:navigationview"), false);
	}

	public void setKeyFields(String keyFields)
	{
		 this.keyFields = DriverSettings.split(keyFields, true, ";", true);
	}

	public void setPaged(boolean value)
	{
		 paged = value;
	}

	public void setCompanyCode(String companyCode)
	{
		 this.companyCode = companyCode;
	}

	public Hashtable<String, FilterCondition> getFilters() { return filterMap; }

	public void setSelectList(String selectList)
	{
		 this.selectList = selectList;
	}
}

/*
 * Fetches a table's rows from an OData service for one SELECT, page by page, and decides whether
 * OFFSET and LIMIT can be handed to the service. select rewrites the query for the service and
 * checks that the table is flat, that the service took the whole WHERE and that the ORDER BY can
 * go along. It then loops over GET requests that buildRequest builds from the query field.
 * Afterwards it copies WHERE equality values into empty url-parameter columns.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reads a SELECT's rows; the caller evaluates the whole query on them (Query.evaluate). */
public class SelectHandler extends RequestBuilder {

    public static class Result {
        private final Property[] columns;
        private final List<Object[]> rows;
        private final boolean pagingDone;

        Result(Property[] columns, List<Object[]> rows, boolean pagingDone) {
            this.columns = columns;
            this.rows = rows;
            this.pagingDone = pagingDone;
        }

        public Property[] getColumns() { return columns; }

        public List<Object[]> getRows() { return rows; }

        /** Whether the rows are already the query's OFFSET and LIMIT window. */
        public boolean isPagingDone() { return pagingDone; }
    }

    @Override
    public void buildRequest() throws DataProviderException {
        query.prepare();
        // buildRequest reads the query field, so select assigns the request to that field before
        // each call.
        url = baseUrl + query.getPath();
        httpMethod = "get";
    }

    /** Reads Pagesize entities a page; pages follow OFFSET and LIMIT when the service takes WHERE and ORDER BY. */
    public Result select(Query original) throws DataProviderException {
        bind();
        Query serviceQuery = rewrite(original);
        ODataQueryRequest request = (ODataQueryRequest) query;
        // Paging stays on unless the table's other:clientSidePaging attribute is "false", in any
        // case.
        boolean paged = !"false".equalsIgnoreCase(tableMetadata.getAttribute("other:clientSidePaging"));
        // A pagesize setting of 0 or below becomes 1; the default passed when the setting is
        // absent is 1000.
        int pageSize = Math.max(1, DriverSettings.toInt(provider.params.get("pagesize"), 1000));
        OrderByItem order = serviceOrder(original);
        // OFFSET and LIMIT are passed on only when paging is on, the table is flat, the service
        // takes the whole WHERE, and there is either no ORDER BY or one that serviceOrder accepts;
        // otherwise reading starts at 0 with no cap.
        boolean servicePaging = paged && flat() && whereTaken(original, serviceQuery)
                && (original.getOrderBy().isEmpty() || order != null);
        int skip = servicePaging ? original.getOffset() : 0;
        int wanted = servicePaging ? original.getLimit() : -1;
        List<Object[]> rows = new ArrayList<Object[]>();
        while (true) {
            // Each page asks for at most what LIMIT still needs: with LIMIT 2500 and pages of
            // 1000, the tops are 1000, 1000 and 500, and the fourth pass gets 0 and stops.
            int top = wanted >= 0 ? Math.min(pageSize, wanted - rows.size()) : pageSize;
            if (wanted >= 0 && top <= 0) break;
            request.setQuery(serviceQuery);
            request.setPaged(paged);
            request.setPage(top, skip);
            request.setCompanyCode(provider.params.get("CompanyCode"));
            if (order != null) request.addOrderBy(order);
            query = request;
            buildRequest();
            String body;
            try {
                body = send();
            } catch (DataProviderException e) {
                // A 404 status ends the reading and keeps the rows already read; any other failure
                // propagates.
                if (status != 404) throw e;
                break;
            }
            int entities = readRows(body, rows);
            // A page shorter than asked is taken as the last one; without paging, or without a
            // list answer, one request is all there is.
            if (!paged || !listAnswer || entities < top) break;
            skip += top;
            // Each further page uses a copy of the request, with skip moved on by the size of the
            // page just read.
            request = (ODataQueryRequest) request.copy();
        }
        echoFilterValues(original, rows);
        return new Result(tableMetadata.getProperties(), rows, servicePaging);
    }

    private Query rewrite(Query original) throws DataProviderException {
        SelectPathsFilter filter = new SelectPathsFilter();
        filter.setup(connection, tableMetadata);
        SqlStatement statement = new SqlStatement(original);
        try {
            new QueryFilterRewriter(false, false).applyFilters(Collections.<QueryFilter>singletonList(filter), statement);
        } catch (Exception e) {
            throw ErrorMapper.wrap(e);
        }
        return statement.getQuery();
    }

    private boolean flat() {
        if (DriverSettings.toBoolean(tableMetadata.getAttribute("other:navigationview"), false)
                || !DriverSettings.isNullOrEmpty(tableMetadata.getAttribute("other:emptyrowfilter"))) {
            return false;
        }
        for (Property p : tableMetadata.getProperties()) {
            // An underscore anywhere after the first character of an internal name, as in Ship_To,
            // makes the table not flat.
            if (DriverSettings.valueOrDefault(p.getAttribute("other:internalname"), "").indexOf('_') > 0) return false;
        }
        return true;
    }

    private boolean whereTaken(Query original, Query serviceQuery) throws DataProviderException {
        if (!original.hasWhere()) return true;
        if (serviceQuery.getWhere() != original.getWhere()
                || !DriverSettings.toBoolean(tableMetadata.getAttribute("other:supportfilters"), true)) {
            return false;
        }
        ODataFilterBuilder builder = new ODataFilterBuilder();
        builder.setProvider(provider);
        builder.build(original);
        return builder.isComplete();
    }

    private OrderByItem serviceOrder(Query original) {
        if (original.getOrderBy().size() != 1) return null;
        OrderByItem item = original.getOrderBy().get(0);
        Expression e = item.getExpression();
        Property p = e instanceof ColumnReference && ((ColumnReference) e).getRefTarget() == null
                ? tableMetadata.getProperty(((ColumnReference) e).getName()) : null;
        // The property's name must equal its other:internalname, ignoring case, and the property
        // must not be calculated.
        boolean sameName = p != null && p.getName().equalsIgnoreCase(p.getAttribute("other:internalname"));
        return sameName && !p.isCalculated() ? item : null;
    }

    /** Fills empty other:urlparam columns the WHERE sets equal with AND (such as a rate's postal code), so the WHERE holds. */
    private void echoFilterValues(Query original, List<Object[]> rows) throws DataProviderException {
        List<FilterItem[]> equalities = new ArrayList<FilterItem[]>();
        ConfigParser.forEachFilter(original.getWhere(), tableMetadata, false, false, c -> c.getOperator() == FilterOperator.EQUAL,
                (c, column, value, inOr) -> {
                    if (value.value != null && value.values == null) equalities.add(new FilterItem[]{column, value});
                });
        for (FilterItem[] eq : equalities) {
            if (DriverSettings.isNullOrEmpty(eq[0].column.getAttribute("other:urlparam"))) continue;
            int index = eq[0].column.getOrdinal();
            for (Object[] row : rows) if (row[index] == null) row[index] = convert(eq[1].value, eq[0].column.getDataType());
        }
    }
}

/*
 * Holds the state a table request shares with its subclasses, which gather filters and ordering
 * and build the URL. Path templates separated by ";" are filled from filters whose operator is
 * EQUAL or NONE, and the template that uses the most of them is picked. copy makes a new instance
 * of the same class with the setup fields, but with no filters, page or url.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A request for one table and operation: filters and values by lower-cased column, and the filled path. */
public abstract class ODataRequestBase implements FilteredQuery {
    /**
     * Matches a {name} placeholder; group 1 is the name, which cannot contain braces.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");
    /**
     * Only these comparisons are passed from collectFields to addFilter; IN, LIKE, null tests and
     * EXISTS never are.
     */
    private static final Set<FilterOperator> SIMPLE = EnumSet.of(FilterOperator.EQUAL, FilterOperator.NOT_EQUAL,
            FilterOperator.LESS, FilterOperator.LESS_OR_EQUAL, FilterOperator.GREATER, FilterOperator.GREATER_OR_EQUAL);

    protected ServiceContext context;
    protected RestProviderBase provider;
    protected TableMetadata config;
    protected String tableName;
    protected OperationType operation = OperationType.SELECT;
    protected Query query = Query.builder(null, null, null).build();
    protected final Hashtable<String, FilterCondition> filters = new Hashtable<String, FilterCondition>();
    protected String paths;
    protected String url = "";
    protected int limit;
    protected int offset;

    public abstract String buildUrl() throws DataProviderException;

    public abstract void prepareQuery() throws DataProviderException;

    /** Takes a comparison of columnItem with valueItem as a filter; false leaves it to the driver. */
    public abstract boolean addFilter(FilterOperator fo, FilterItem columnItem, FilterItem valueItem, boolean logical) throws DataProviderException;

    public abstract boolean addOrderBy(OrderByItem orderByItem) throws DataProviderException;

    @Override
    public void prepare() throws ODataException {
        // Any DataProviderException from prepareQuery is rethrown as an ODataException, and one
        // that already is an ODataException is rethrown as it is.
        try {
            prepareQuery();
        } catch (DataProviderException e) {
            throw toOData(e);
        }
    }

    @Override
    public String getPath() { return url; }

    /** The path, whose {0}-style arguments formatPath may fill. */
    public String getPathTemplate() { return url; }

    public Hashtable<String, FilterCondition> getFilterTable() { return filters; }

    public Hashtable<String, FilterCondition> getValues() { return getFilters(); }

    public void setContext(ServiceContext context) { this.context = context; }

    public void setConfig(TableMetadata config) { this.config = config; }

    public void setPaths(String paths) { this.paths = paths; }

    public void setProvider(RestProviderBase provider) { this.provider = provider; }

    public void setTableName(String tableName) { this.tableName = tableName; }

    public void setOperation(OperationType operation) { this.operation = operation; }

    public void setQuery(Query query) { this.query = query; }

    public void setPage(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
    }

    public ODataRequestBase copy() throws DataProviderException {
        try {
            // Needs a no-argument constructor on the concrete subclass. Filters, url, limit and
            // offset are not copied, so the copy starts with none.
            ODataRequestBase c = getClass().getDeclaredConstructor().newInstance();
            c.provider = provider;
            c.config = config;
            c.tableName = tableName;
            c.operation = operation;
            c.paths = paths;
            c.query = query;
            c.setContext(context);
            return c;
        } catch (ReflectiveOperationException e) {
            throw ErrorMapper.wrap(e);
        }
    }

    public void applyFilters(Hashtable<String, FilterCondition> target) throws DataProviderException {
        // DELETE keeps only EQUAL filters, other non-SELECT operations point each filter's path at
        // json/<name>, and SELECT leaves the filters alone. The target table is then replaced with
        // every remaining filter.
        if (operation == OperationType.DELETE) {
            applyDeletePaths();
        } else if (operation != OperationType.SELECT) {
            for (FilterCondition fc : filters.values()) applyUpdatePath(fc);
        }
        target.clear();
        target.putAll(filters);
    }

    public void applyDeletePaths() throws DataProviderException {
        filters.values().removeIf(fc -> fc.getOperator() != FilterOperator.EQUAL);
    }

    public void applyUpdatePath(FilterCondition fc) throws DataProviderException {
        fc.setPath("json/" + fc.getName());
    }

    /** Comparisons under AND only are offered to addFilter. */
    protected void collectFields(Condition where, List<String> fields, boolean inOr) throws DataProviderException {
        // Each compared column's name is added to fields. Only a comparison not under OR, with one
        // of the SIMPLE operators and a single non-null value (no IN list), is offered to
        // addFilter, and its result is ignored.
        ConfigParser.forEachFilter(where, config, true, inOr, c -> true, (c, column, value, underOr) -> {
            fields.add(column.column.getName());
            if (!underOr && SIMPLE.contains(c.getOperator()) && value.values == null && value.value != null) {
                addFilter(c.getOperator(), column, value, false);
            }
        });
    }

    /** selectCols is always empty (nothing sets a select list). */
    protected String buildBaseUrl(Hashtable<String, FilterCondition> filterTable, String[] selectCols, boolean encode)
            throws DataProviderException {
        return fillPath(paths, filterTable, encode);
    }

    /** The most specific path whose {placeholders} all have values (except in the query part), filled. */
    public static String fillPath(String paths, Hashtable<String, FilterCondition> filterTable, boolean encode)
            throws DataProviderException {
        String[] candidates = DriverSettings.split(paths, true, ";", true);
        String best = null;
        int bestCount = -1;
        List<String> missing = null;
        for (String p : candidates) {
            // Placeholders after "?" are optional: a missing one there does not rule the template
            // out.
            int queryStart = p.indexOf('?') < 0 ? p.length() : p.indexOf('?');
            List<String> lacking = new ArrayList<String>();
            int count = 0;
            Matcher m = PLACEHOLDER.matcher(p);
            while (m.find()) {
                if (valueOf(filterTable, m.group(1)) != null) {
                    count++;
                } else if (m.start() < queryStart) {
                    lacking.add(m.group(1));
                }
            }
            // Among templates with every required placeholder filled, the one using the most
            // values wins, and on a tie the longer one. E.g. with a value only for id, /items/{id}
            // (1) beats /items (0), while /items/{id}/{sub} is ruled out.
            if (lacking.isEmpty() && (count > bestCount || (count == bestCount && p.length() > best.length()))) {
                best = p;
                bestCount = count;
            } else if (!lacking.isEmpty() && (missing == null || lacking.size() < missing.size())) {
                missing = lacking;
            }
        }
        // With no usable template, an empty template list gives an empty path; otherwise the error
        // names the values the closest template lacked.
        if (best == null) {
            if (candidates.length == 0) return "";
            throw ProviderErrors.create("A value for {0} is needed to reach the service.", String.join(", ", missing));
        }
        StringBuffer sb = new StringBuffer();
        Matcher m = PLACEHOLDER.matcher(best);
        while (m.find()) {
            String v = valueOf(filterTable, m.group(1));
            // Unfilled placeholders can only sit in the query part and become empty. Values are
            // encoded when encode is set, and quoted so that "$" and "\" stay literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : encode ? ConfigParser.encode(v) : v));
        }
        m.appendTail(sb);
        // Query parameters left empty are removed, and if the one after "?" went, the first "&"
        // becomes "?"; e.g. /items?a=&b=2 becomes /items&b=2 and then /items?b=2.
        return sb.toString().replaceAll("[?&][^?&=]+=(?=&|$)", "").replaceFirst("^([^?]*)&", "$1?");
    }

    /**
     * For each template whose placeholders all have a non-empty EQUAL filter, appends "/" and each
     * placeholder (or the filter's name when useNames is set). A template lacking any value adds
     * nothing; e.g. {id}/{sub} with both set gives "/id/sub".
     */
    public static String collectPaths(Hashtable<String, FilterCondition> filterTable, String[] pathList, boolean useNames) {
        StringBuilder valid = new StringBuilder();
        for (String p : pathList) {
            StringBuilder names = new StringBuilder();
            boolean ok = true;
            Matcher m = PLACEHOLDER.matcher(p);
            while (ok && m.find()) {
                FilterCondition fc = filterTable.get(m.group(1).toLowerCase());
                ok = fc != null && fc.getOperator() == FilterOperator.EQUAL && !DriverSettings.isNullOrEmpty(fc.getValue());
                if (ok) names.append('/').append(useNames ? fc.getName() : m.group(1));
            }
            if (ok) valid.append(names);
        }
        return valid.toString();
    }

    public static String formatPath(String template, String[] args, boolean encode) {
        String result = template;
        for (int i = 0; i < args.length; i++) {
            // Replaces {0}, {1} and so on with the arguments in order, encoding each one first
            // when encode is set.
            result = result.replace("{" + i + "}", encode ? ConfigParser.encode(args[i]) : args[i]);
        }
        return result;
    }

    public static ODataException toOData(Exception e) {
        return e instanceof ODataException ? (ODataException) e : new ODataException(DriverSettings.messageOf(e), e);
    }

    private static String valueOf(Map<String, FilterCondition> filterTable, String placeholder) {
        FilterCondition fc = filterTable.get(placeholder.toLowerCase());
        // NONE counts as usable because it marks an UPDATE's SET assignments, so their values can
        // fill a path too.
        boolean usable = fc != null && (fc.getOperator() == FilterOperator.EQUAL || fc.getOperator() == FilterOperator.NONE);
        return usable && !DriverSettings.isNullOrEmpty(fc.getValue()) ? fc.getValue() : null;
    }
}

package CalnoLix;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request to the service for one table and operation: the query it serves, the filters and
 * values gathered from it (keyed by lower-cased column name), and the path built from the table's
 * paths (other:selectPaths, insertpaths, ...) with their {Column} placeholders filled. Subclasses
 * decide which conditions become filters and how the URL is finished.
 */
public abstract class ODataRequestBase implements FilteredQuery {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");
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

    /** Builds the request's path and query string into url. */
    public abstract String buildUrl() throws DataProviderException;

    /** Gathers the filters of the query and builds the URL. */
    public abstract void prepareQuery() throws DataProviderException;

    /** Takes a comparison of a column (fi1) with a value (fi2) as a filter; false leaves it to the driver. */
    public abstract boolean addFilter(FilterOperator fo, FilterItem fi1, FilterItem fi2, boolean logical) throws DataProviderException;

    /** Takes an ORDER BY item for the service; false leaves it to the driver. */
    public abstract boolean addOrderBy(OrderByItem orderByItem) throws DataProviderException;

    @Override
    public void prepare() throws ODataException {
        try {
            prepareQuery();
        } catch (DataProviderException e) {
            throw toOData(e);
        }
    }

    @Override
    public String getPath() {
        return url;
    }

    /** The path built by prepare, in which {0}-style arguments may still be filled (formatPath). */
    public String getPathTemplate() {
        return url;
    }

    /** The filters and values, keyed by lower-cased column name. */
    public Hashtable<String, FilterCondition> getFilterTable() {
        return filters;
    }

    /** The values to send, with their JSON paths (the filters after prepare). */
    public Hashtable<String, FilterCondition> getValues() {
        return getFilters();
    }

    public void setContext(ServiceContext context) {
        this.context = context;
    }

    public void setConfig(TableMetadata config) {
        this.config = config;
    }

    public void setPaths(String paths) {
        this.paths = paths;
    }

    public void setProvider(RestProviderBase provider) {
        this.provider = provider;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setOperation(OperationType operation) {
        this.operation = operation;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    /** The page a paged request asks for: limit rows ($top) after offset rows ($skip). */
    public void setPage(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
    }

    /** A new request of the same class and setup, without filters (as for the next page). */
    public ODataRequestBase copy() throws DataProviderException {
        try {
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

    /**
     * Puts the filters, with the JSON paths of the operation set, into the target: a delete keeps
     * its key filters only (applyDeletePaths); an insert or update sets each value's path
     * (applyUpdatePath).
     */
    public void applyFilters(Hashtable<String, FilterCondition> target) throws DataProviderException {
        if (operation == OperationType.DELETE) {
            applyDeletePaths();
        } else if (operation != OperationType.SELECT) {
            for (FilterCondition fc : filters.values()) {
                applyUpdatePath(fc);
            }
        }
        target.clear();
        target.putAll(filters);
    }

    /** A delete names its entity by key values: filters other than equalities are dropped. */
    public void applyDeletePaths() throws DataProviderException {
        filters.values().removeIf(fc -> fc.getOperator() != FilterOperator.EQUAL);
    }

    /** The default JSON path of a value: its name under the root. */
    public void applyUpdatePath(FilterCondition fc) throws DataProviderException {
        fc.setPath("json/" + fc.getName());
    }

    /**
     * Walks a WHERE condition: every comparison of a column with a value is listed in fields, and
     * those joined by AND only (not under OR or NOT) are offered to addFilter.
     */
    protected void collectFields(Condition where, List<String> fields, boolean inOr) throws DataProviderException {
        if (where instanceof CompositeNode) {
            CompositeNode c = (CompositeNode) where;
            boolean or = inOr || c.getOperator() != LogicalOperator.And;
            collectFields(c.getLeft(), fields, or);
            if (c.getRight() != null) {
                collectFields(c.getRight(), fields, or);
            }
        } else if (where instanceof ComparisonNode) {
            ComparisonNode c = (ComparisonNode) where;
            FilterItem column = new FilterItem();
            FilterItem value = new FilterItem();
            if (ConfigParser.extractFilter(c, column, value, config, c.getOperator(), "other:internalname")) {
                fields.add(column.column.getName());
                if (!inOr && SIMPLE.contains(c.getOperator()) && value.values == null && value.value != null) {
                    addFilter(c.getOperator(), column, value, false);
                }
            }
        }
    }

    /** The filled path of the operation's paths, with a $select of the given columns' fields. */
    protected String buildBaseUrl(Hashtable<String, FilterCondition> filterTable, String[] selectCols, boolean encode)
            throws DataProviderException {
        String path = fillPath(paths, filterTable, encode);
        List<String> fields = new ArrayList<String>();
        for (String col : selectCols) {
            Property p = config == null ? null : config.getProperty(col);
            fields.add(p == null ? col : DriverSettings.valueOrDefault(p.getAttribute("other:internalname"), col));
        }
        if (!fields.isEmpty()) {
            path += (path.contains("?") ? "&" : "?") + "$select=" + ConfigParser.encode(String.join(",", fields));
        }
        return path;
    }

    /**
     * The most specific of the ';'-separated paths whose {placeholders} all have a value (an
     * equality filter, or a value to write), filled with the values; a placeholder in the query part
     * ("?postalCode={postalcode}") may stay without one and is then left out. Empty paths give "".
     */
    public static String fillPath(String paths, Hashtable<String, FilterCondition> filterTable, boolean encode)
            throws DataProviderException {
        String[] candidates = DriverSettings.split(paths, true, ";", true);
        String best = null;
        int bestCount = -1;
        List<String> missing = null;
        for (String p : candidates) {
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
            if (lacking.isEmpty() && (count > bestCount || (count == bestCount && p.length() > best.length()))) {
                best = p;
                bestCount = count;
            } else if (!lacking.isEmpty() && (missing == null || lacking.size() < missing.size())) {
                missing = lacking;
            }
        }
        if (best == null) {
            if (candidates.length == 0) {
                return "";
            }
            throw ProviderErrors.create("A value for {0} is needed to reach the service.", String.join(", ", missing));
        }
        StringBuffer sb = new StringBuffer();
        Matcher m = PLACEHOLDER.matcher(best);
        while (m.find()) {
            String v = valueOf(filterTable, m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : encode ? ConfigParser.encode(v) : v));
        }
        m.appendTail(sb);
        return sb.toString().replaceAll("[?&][^?&=]+=(?=&|$)", "").replaceFirst("^([^?]*)&", "$1?");
    }

    /**
     * The placeholders of the valid paths (those whose placeholders all have equality filters), each
     * as "/name": with useNames the filter's name, else the placeholder's text.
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
                if (ok) {
                    names.append('/').append(useNames ? fc.getName() : m.group(1));
                }
            }
            if (ok) {
                valid.append(names);
            }
        }
        return valid.toString();
    }

    /** Fills the {0}, {1}, ... of a path with the arguments (URL-encoded when encode is set). */
    public static String formatPath(String template, String[] args, boolean encode) {
        String result = template;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", encode ? ConfigParser.encode(args[i]) : args[i]);
        }
        return result;
    }

    /** Any error as an ODataException, keeping one that is. */
    public static ODataException toOData(Exception e) {
        if (e instanceof ODataException) {
            return (ODataException) e;
        }
        return new ODataException(DriverSettings.messageOf(e), e);
    }

    private static String valueOf(Map<String, FilterCondition> filterTable, String placeholder) {
        FilterCondition fc = filterTable.get(placeholder.toLowerCase());
        boolean usable = fc != null && (fc.getOperator() == FilterOperator.EQUAL || fc.getOperator() == FilterOperator.NONE);
        return usable && !DriverSettings.isNullOrEmpty(fc.getValue()) ? fc.getValue() : null;
    }
}

/*
 * Parses connection strings into key/value tables. It builds table metadata from catalog rows,
 * each a kind followed by attribute name/value pairs, and adds any JSON schema resource named by
 * the table's title. Built schemas are cached by kind, title and whether columns were read, so
 * repeated lookups return the same object. It also walks WHERE trees to hand column-versus-value
 * comparisons to a callback, and formats URL query strings.
 */
package CalnoLix;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads connection strings, and ProviderCatalog's tables with their schemas (CalnoLix/schemas/Title.json). */
public class ConfigParser {
    /**
     * Shared by all callers and threads. A cached TableSchema is returned as is, so a change made
     * to it is seen by every later lookup with the same key.
     */
    private static final Map<String, TableSchema> schemas = new ConcurrentHashMap<String, TableSchema>();

    /** Splits "Key=Value;Key2='quoted; value'"; quotes are ', " or {} (doubled closing quote = itself). */
    public static Hashtable<String, String> parse(String connectionString) throws DataProviderException {
        Hashtable<String, String> result = new Hashtable<String, String>();
        String text = connectionString == null ? "" : connectionString;
        int i = 0;
        while (i < text.length()) {
            int eq = text.indexOf('=', i);
            int semi = text.indexOf(';', i);
            // A segment whose ';' or end comes before any '=' is a key alone and is stored with an
            // empty value. For example, "Verbose;User=a" gives Verbose="" and User="a".
            if (eq < 0 || (semi >= 0 && semi < eq)) {
                String key = (semi < 0 ? text.substring(i) : text.substring(i, semi)).trim();
                if (!key.isEmpty()) result.put(key, "");
                i = semi < 0 ? text.length() : semi + 1;
                continue;
            }
            String key = text.substring(i, eq).trim();
            int j = eq + 1;
            while (j < text.length() && Character.isWhitespace(text.charAt(j))) j++;
            StringBuilder value = new StringBuilder();
            char open = j < text.length() ? text.charAt(j) : 0;
            boolean quoted = open == '\'' || open == '"' || open == '{';
            if (quoted) {
                char close = open == '{' ? '}' : open;
                j++;
                while (true) {
                    if (j >= text.length()) {
                        throw ProviderErrors.create("The value of {0} in the connection string has no closing {1}.", key, String.valueOf(close));
                    }
                    char c = text.charAt(j++);
                    if (c == close) {
                        // A doubled closing quote stands for one: 'it''s' gives it's, and {a}}b}
                        // gives a}b. A value with no closing quote throws.
                        if (j < text.length() && text.charAt(j) == close) {
                            value.append(c);
                            j++;
                            continue;
                        }
                        break;
                    }
                    value.append(c);
                }
            }
            // After a quoted value, any text up to the next ';' is dropped, so K='a' x;L=b gives
            // K=a.
            int end = text.indexOf(';', j);
            if (!quoted) value.append((end < 0 ? text.substring(j) : text.substring(j, end)).trim());
            i = end < 0 ? text.length() : end + 1;
            // A repeated key keeps its last value, and an empty key is dropped.
            if (!key.isEmpty()) result.put(key, value.toString());
        }
        return result;
    }

    public static List<TableMetadata> getTables() throws DataProviderException {
        List<TableMetadata> tables = new ArrayList<TableMetadata>();
        // Each catalog row becomes a table built without columns.
        for (String[] row : ProviderCatalog.getAvalara().getRows()) tables.add(fromCatalog(row, false));
        return tables;
    }

    public static TableMetadata getTable(MetadataProvider provider, String name) throws DataProviderException {
        // Looks the name up in every kind, with columns.
        return load(name, null, true);
    }

    public static TableSchema loadChildSchema(MetadataSource table, String childTable) throws DataProviderException {
        return load(childTable, null, true);
    }

    public static TableMetadata loadTableConfig(ServiceContext context, String tableName, boolean withColumns) throws DataProviderException {
        TableMetadata current = context.getTable();
        // The kind is kept only when the context already holds a table of the same name. That way
        // a title shared by several kinds resolves to the kind in use.
        String kind = current != null && current.getName().equalsIgnoreCase(tableName) ? current.getKind() : null;
        TableMetadata table = load(tableName, kind, withColumns);
        // The context's table is replaced by the one just loaded.
        context.setTable(table);
        return table;
    }

    public static ServiceContext createContext(TableMetadata input, String name, String kind, ConnectionConfig settings,
            boolean loadConfig, boolean withColumns) throws DataProviderException {
        ServiceContext context = new ServiceContext(settings);
        // When loadConfig is false, the given table is used as is.
        context.setTable(loadConfig ? load(name, kind, withColumns) : input);
        return context;
    }

    /** What forEachFilter does with a comparison it read: its column and value, and whether an OR or NOT is above it. */
    public interface FilterAction {
        void accept(ComparisonNode comparison, FilterItem column, FilterItem value, boolean inOr) throws DataProviderException;
    }

    /**
     * Reads each comparison of where that which takes with extractFilter (its own operator,
     * other:internalname, against columns) and gives action those it reads. The comparisons joined by
     * AND are walked; with intoOr also those under an OR or NOT (inOr true for them), else those are
     * left out. inOr tells whether an OR or NOT is already above where.
     */
    public static void forEachFilter(FilterNode where, TableMetadata columns, boolean intoOr, boolean inOr,
            Predicate<ComparisonNode> which, FilterAction action) throws DataProviderException {
        if (where instanceof CompositeNode) {
            CompositeNode c = (CompositeNode) where;
            boolean and = c.getOperator() == LogicalOperator.And;
            if (and || intoOr) {
                // Once under an OR or NOT, every comparison below is reported with inOr true. For
                // a=1 AND (b=2 OR c=3) with intoOr false, only a=1 is given; with intoOr true, b=2
                // and c=3 also come, with inOr true.
                forEachFilter(c.getLeft(), columns, intoOr, inOr || !and, which, action);
                forEachFilter(c.getRight(), columns, intoOr, inOr || !and, which, action);
            }
        } else if (where instanceof ComparisonNode && which.test((ComparisonNode) where)) {
            ComparisonNode c = (ComparisonNode) where;
            FilterItem column = new FilterItem();
            FilterItem value = new FilterItem();
            // A comparison that extractFilter rejects is passed over without error.
            if (extractFilter(c, column, value, columns, c.getOperator(), "other:internalname")) {
                action.accept(c, column, value, inOr);
            }
        }
    }

    /** Reads a column-vs-values comparison into column and value (literal or IN list); false if it is none. */
    public static boolean extractFilter(ComparisonNode comparison, FilterItem column, FilterItem value, TableMetadata fieldMapping,
            FilterOperator op, String attribute) throws DataProviderException {
        // The left side must be a column. NONE (the form of SET assignments) and EXISTS are never
        // filters.
        if (op == null || op == FilterOperator.NONE || op == FilterOperator.EXISTS || !(comparison.getLeft() instanceof ColumnReference)) {
            return false;
        }
        try {
            SqlHelper.resolveColumn((ColumnReference) comparison.getLeft(), column, fieldMapping, attribute);
            Expression right = comparison.getRight();
            if (right instanceof Literal) {
                SqlHelper.resolveLiteral((Literal) right, value);
            } else if (right instanceof ValueList) {
                SqlHelper.resolveValueList((ValueList) right, value);
            } else if (right != null) {
                return false;
            }
            return true;
        } catch (DataProviderException e) {
            // An error whose message is exactly "SQL Exception" marks the comparison as no filter;
            // any other error is rethrown.
            if ("SQL Exception".equals(e.getMessage())) return false;
            throw e;
        }
    }

    /** NUMBER or BOOLEAN for the java.sql.Types ValueType.of counts as such, else defaultType. */
    public static int toDocType(int sqlType, int defaultType) {
        switch (ValueType.of(sqlType)) {
            case NUMBER:
                return DocumentTypes.NUMBER;
            case BOOLEAN:
                return DocumentTypes.BOOLEAN;
            default:
                return defaultType;
        }
    }

    public static int convertType(int sqlType, int defaultType) { return toDocType(sqlType, defaultType); }

    public static String operationName(OperationType op) {
        String name = op.name();
        // The first letter of the constant's name is kept and the rest is lowercased, so a name
        // such as UPDATE gives Update.
        return name.charAt(0) + name.substring(1).toLowerCase();
    }

    public static String toQueryString(List<QueryParam> params) {
        StringBuilder sb = new StringBuilder();
        for (QueryParam p : params) {
            // The first pair is prefixed with ? and the rest with &; an empty list gives "".
            sb.append(sb.length() == 0 ? "?" : "&").append(encode(p.getName())).append('=').append(encode(p.getValue()));
        }
        return sb.toString();
    }

    static String encode(String text) {
        // URLEncoder writes a space as +, which is turned into %20. A real plus is already encoded
        // as %2B and is not touched. Null gives "".
        return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static TableSchema load(String name, String kind, boolean withColumns) throws DataProviderException {
        for (String[] row : ProviderCatalog.getAvalara().getRows()) {
            // The title is compared without regard to case, a null kind matches any row, and the
            // first matching row wins.
            if (attribute(row, "title").equalsIgnoreCase(name) && (kind == null || row[0].equalsIgnoreCase(kind))) {
                return fromCatalog(row, withColumns);
            }
        }
        throw ProviderErrors.create("The table {0} does not exist.", name);
    }

    private static TableSchema fromCatalog(String[] row, boolean withColumns) throws DataProviderException {
        String title = attribute(row, "title");
        // For example, kind T, title Orders and no columns give the key "T:Orders:false".
        String key = row[0] + ":" + title + ":" + withColumns;
        TableSchema cached = schemas.get(key);
        if (cached != null) return cached;
        TableSchema table = new TableSchema(title, row[0]);
        // Pairs are read from index 1 on; a lone trailing element is ignored. The title is left
        // out because it is the table's name.
        for (int i = 1; i + 1 < row.length; i += 2) if (!row[i].equals("title")) table.setAttribute(row[i], row[i + 1]);
        readSchema(table, withColumns);
        schemas.put(key, table);
        return table;
    }

    private static void readSchema(TableSchema table, boolean withColumns) throws DataProviderException {
        JSONObject schema;
        try (InputStream in = ConfigParser.class.getResourceAsStream("/CalnoLix/schemas/" + table.getName() + ".json")) {
            // With no schema resource, the table keeps only the catalog's attributes and has no
            // columns.
            if (in == null) return;
            schema = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw ProviderErrors.create("The schema of {0} cannot be read: {1}", table.getName(), e.getMessage());
        }
        // Top-level schema keys other than columns are set as text after the catalog's attributes.
        for (String key : schema.keySet()) if (!key.equals("columns")) table.setAttribute(key, schema.get(key).toString());
        JSONArray columns = withColumns ? schema.optJSONArray("columns") : null;
        for (int i = 0; columns != null && i < columns.length(); i++) {
            JSONObject c = columns.getJSONObject(i);
            // A column without a type is VARCHAR and is not a key unless "key" is true. Its other
            // JSON fields become attributes.
            Property p = new Property(c.getString("name"), c.optString("type", "VARCHAR"));
            p.setKey(c.optBoolean("key", false));
            for (String key : c.keySet()) {
                if (!key.equals("name") && !key.equals("type") && !key.equals("key")) p.setAttribute(key, c.get(key).toString());
            }
            table.addColumn(p);
        }
    }

    private static String attribute(String[] row, String name) {
        // Returns the first pair whose name matches without regard to case, or "" when there is
        // none.
        for (int i = 1; i + 1 < row.length; i += 2) if (row[i].equalsIgnoreCase(name)) return row[i + 1];
        return "";
    }
}

/*
 * Holds the shared state and HTTP work of a statement handler. perform copies the provider's
 * session, table, request and base URL into fields, lets the subclass's buildRequest set url,
 * httpMethod and httpRequest, and send then issues the call with the provider's Basic
 * authorization. send hands status and body to the provider's responseHandler, which throws for an
 * error answer. readRows and readRowObjects turn a body into rows typed by the table's columns,
 * one row per element of a nested array; buildPayload reuses send for a GET and so overwrites url
 * and httpMethod.
 */
package CalnoLix;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** The base of the handlers that serve a statement: table, request (query), and the HTTP request send performs. */
public abstract class RequestBuilder {
    /**
     * One client serves every instance; NORMAL follows redirects except from HTTPS to HTTP.
     */
    private static final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

    protected RestProviderBase provider;
    protected OperationType type;
    protected DatabaseSession connection;
    protected String tableName;
    protected TableMetadata tableMetadata;
    protected ODataRequestBase query;
    protected String baseUrl;
    protected String url;
    /**
     * send upper-cases this, so any case works; only GET and DELETE go without a body.
     */
    protected String httpMethod = "get";
    protected HttpBody httpRequest = new HttpBody();
    protected Hashtable<String, FilterCondition> childFilters = new Hashtable<String, FilterCondition>();
    protected boolean hasChildFilters;
    /** Whether the last answer readRows read was a list (a single entity is not). */
    protected boolean listAnswer;
    /**
     * Status of the last answer send received, set even when read then rejects the answer as an
     * error.
     */
    protected int status;

    public static class HttpBody {
        private String body;
        private String contentType;

        public void setBody(String body) { this.body = body; }
        public String getBody() { return body; }
        public void setContentType(String contentType) { this.contentType = contentType; }
        public String getContentType() { return contentType; }
    }

    public abstract void buildRequest() throws DataProviderException;

    public void setProvider(RestProviderBase provider, OperationType type) {
        this.provider = provider;
        this.type = type;
    }

    public OperationType getType() { return type; }

    /**
     * bind must run before buildRequest, which reads the bound fields; the result is 1 whatever
     * the request affected.
     */
    public int perform() throws DataProviderException {
        bind();
        buildRequest();
        send();
        return 1;
    }

    protected void bind() {
        connection = provider.table.getSession();
        tableName = provider.tableName;
        tableMetadata = provider.config;
        query = provider.queryRequest;
        baseUrl = provider.baseUrl;
    }

    public String send() throws DataProviderException {
        HttpRequest.Builder b = HttpRequest.newBuilder();
        try {
            b.uri(URI.create(url));
        } catch (IllegalArgumentException e) {
            // A malformed URL is reported as a provider error instead of an
            // IllegalArgumentException.
            throw ProviderErrors.create("The request URL {0} is not valid: {1}", url, e.getMessage());
        }
        b.header("Authorization", provider.authorization()).header("Accept", "application/json");
        // Seconds from the timeout setting, with 60 as the default; 0 or less sends the request
        // without a timeout.
        int timeout = DriverSettings.toInt(provider.params.get("timeout"), 60);
        if (timeout > 0) b.timeout(Duration.ofSeconds(timeout));
        String method = httpMethod.toUpperCase();
        if (method.equals("GET") || method.equals("DELETE")) {
            b.method(method, HttpRequest.BodyPublishers.noBody());
        } else {
            // Content type and body fall back to JSON and an empty string when the subclass set
            // none.
            b.header("Content-Type", DriverSettings.valueOrDefault(httpRequest.getContentType(), "application/json"));
            b.method(method, HttpRequest.BodyPublishers.ofString(DriverSettings.valueOrDefault(httpRequest.getBody(), "")));
        }
        try {
            HttpResponse<String> r = client.send(b.build(), HttpResponse.BodyHandlers.ofString());
            status = r.statusCode();
            // read gives back the body only for a 2xx answer without an error object and throws
            // otherwise, so callers only receive usable bodies.
            return provider.responseHandler.read(status, r.body());
        } catch (IOException e) {
            throw new ODataException("The request " + method + " " + url + " failed: " + DriverSettings.messageOf(e), e);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, since catching the exception cleared it, so callers
            // up the stack can still see the interrupt.
            Thread.currentThread().interrupt();
            throw new ODataException("The request " + method + " " + url + " was interrupted.", e);
        }
    }

    /** The JSON of the entity a change starts from, at the select path the key filters fill (callers pass null, true). */
    protected String buildPayload(JsonWriter writer, String path, boolean fetch) throws DataProviderException {
        Hashtable<String, FilterCondition> keys = new Hashtable<String, FilterCondition>();
        // Only EQUAL conditions fill the select path, so values to write (operator NONE) are left
        // out.
        for (Map.Entry<String, FilterCondition> e : query.getFilterTable().entrySet()) {
            if (e.getValue().getOperator() == FilterOperator.EQUAL) keys.put(e.getKey(), e.getValue());
        }
        url = baseUrl + ODataRequestBase.fillPath(provider.getPaths(OperationType.SELECT), keys, true);
        // This GET replaces url and httpMethod, so a caller has to set its own request again after
        // the payload is fetched.
        httpMethod = "get";
        return writer.write(parseJson(send())).toString();
    }

    protected void replacePaths(Vector<JsonNode> nodes, String find, String replace) {
        for (JsonNode n : nodes) {
            // Only whole segments match: with find "lines" and replace "items", "lines/0/id"
            // becomes "items/0/id" while "linesx/0" is kept.
            if (n.path != null && (n.path.equals(find) || n.path.startsWith(find + "/"))) {
                n.path = replace + n.path.substring(find.length());
            }
            replacePaths(n.children, find, replace);
        }
    }

    protected void applyFilters(Hashtable<String, FilterCondition> filterTable) {
        childFilters.clear();
        for (Map.Entry<String, FilterCondition> e : filterTable.entrySet()) {
            FilterCondition fc = e.getValue();
            // Only values to write whose column names a child table and whose value contains #temp
            // count as child filters.
            if (fc.getOperator() == FilterOperator.NONE && !DriverSettings.isNullOrEmpty(fc.getProperty().getAttribute("other:childtable"))
                    && DriverSettings.contains(fc.getValue(), "#temp", true)) {
                childFilters.put(e.getKey(), fc);
            }
        }
        hasChildFilters = !childFilters.isEmpty();
    }

    protected void addChildValues(Row row, TableMetadata childMeta, PathDocumentBuilder builder, String nodeName, int index,
            boolean isArray) throws DataProviderException {
        // The node name gets the json/ prefix, and childMeta must be a TableSchema for the cast.
        provider.appendRow(row, (TableSchema) childMeta, builder, "json/" + nodeName, index, isArray);
    }

    protected String findPosition(Vector<JsonNode> nodes, String arrayName, String keyName, Object keyValue) {
        // Takes the first element with a field matching keyName ignoring case and equal to
        // keyValue. A missing array gives "0", and no match gives the element count, the index a
        // new element would take: with 3 elements and no match, "3".
        JsonNode array = findArray(nodes, arrayName);
        if (array == null) return "0";
        for (int i = 0; i < array.children.size(); i++) {
            for (JsonNode field : array.children.get(i).children) {
                if (field.name.equalsIgnoreCase(keyName) && sameValue(field.value, keyValue)) return String.valueOf(i);
            }
        }
        return String.valueOf(array.children.size());
    }

    /**
     * Reads an answer's rows into out and gives the number of entities; a navigation view gives a row
     * per array element, without rows whose other:emptyrowfilter column is empty.
     */
    protected int readRows(String body, List<Object[]> out) throws DataProviderException {
        Property[] columns = tableMetadata.getProperties();
        // A RAW answer is not parsed: the whole body becomes the first column of a single row, and
        // the other columns stay null.
        if (provider.responseHandler.getFormat() == ResponseFormat.RAW) {
            Object[] row = new Object[columns.length];
            if (row.length > 0) row[0] = body;
            out.add(row);
            return 1;
        }
        Object doc = parseJson(body);
        List<JSONObject> entities = new ArrayList<JSONObject>();
        // A list is the top-level array or an object's value member; an object without it is a
        // single entity, and a bare scalar gives no rows.
        JSONArray list = doc instanceof JSONArray ? (JSONArray) doc
                : doc instanceof JSONObject ? ((JSONObject) doc).optJSONArray("value") : null;
        listAnswer = list != null;
        if (list == null && doc instanceof JSONObject) entities.add((JSONObject) doc);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.opt(i) instanceof JSONObject) entities.add(list.getJSONObject(i));
        }
        Property emptyFilter = emptyRowColumn();
        for (JSONObject entity : entities) {
            String array = arrayName(entity, columns);
            JSONArray elements = array == null ? null : (JSONArray) get(entity, array);
            // An entity without a detected array yields one row; one with an empty array yields
            // none but is still counted.
            int count = elements == null ? 1 : elements.length();
            for (int i = 0; i < count; i++) {
                Object element = elements == null ? null : elements.opt(i);
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = convert(columnValue(entity, array, element, columns[c]), columns[c].getDataType());
                }
                // emptyFilter's ordinal indexes row, so ordinals must match positions in columns;
                // a row whose filter column is null or empty text is dropped.
                if (emptyFilter == null || !DriverSettings.isNullOrEmpty(DriverSettings.toText(row[emptyFilter.getOrdinal()]))) {
                    out.add(row);
                }
            }
        }
        // The count is of entities, not rows: {"value":[{"id":1,"lines":[{},{}]}]} with a column
        // whose internal name is lines_id gives two rows and returns 1.
        return entities.size();
    }

    protected List<Row> readRowObjects(String body) throws DataProviderException {
        List<Object[]> values = new ArrayList<Object[]>();
        readRows(body, values);
        Property[] columns = tableMetadata.getProperties();
        List<Row> rows = new ArrayList<Row>();
        for (Object[] v : values) {
            Row row = new Row();
            for (int c = 0; c < columns.length; c++) row.set(columns[c].getName(), v[c]);
            rows.add(row);
        }
        return rows;
    }

    static Object parseJson(String body) throws DataProviderException {
        try {
            // A blank body becomes an empty object, which readRows turns into one all-null row
            // unless an empty-row filter drops it; otherwise the first JSON value of the trimmed
            // body is read.
            return DriverSettings.isNullOrEmpty(body) || body.trim().isEmpty() ? new JSONObject() : new JSONTokener(body.trim()).nextValue();
        } catch (JSONException e) {
            throw ProviderErrors.create("The answer of the service is not JSON: {0}", e.getMessage());
        }
    }

    /** other:arrayname, else the emptyrowfilter's or first column's prefix ("lines" of "lines_id") that is an array. */
    private String arrayName(JSONObject entity, Property[] columns) {
        List<String> candidates = new ArrayList<String>();
        candidates.add(tableMetadata.getAttribute("other:arrayname"));
        candidates.add(prefix(tableMetadata.getAttribute("other:emptyrowfilter")));
        for (Property p : columns) candidates.add(prefix(p.getAttribute("other:internalname")));
        // Candidates are tried in this order, and the first that names an array in the entity
        // (case-insensitively, through get) wins; unset names and names without an underscore
        // prefix are skipped.
        for (String name : candidates) {
            if (!DriverSettings.isNullOrEmpty(name) && get(entity, name) instanceof JSONArray) return name;
        }
        return null;
    }

    private Property emptyRowColumn() {
        String name = tableMetadata.getAttribute("other:emptyrowfilter");
        for (Property p : tableMetadata.getProperties()) {
            // The attribute matches a column's name or internal name, ignoring case; without the
            // attribute no column is chosen.
            if (!DriverSettings.isNullOrEmpty(name)
                    && (name.equalsIgnoreCase(p.getName()) || name.equalsIgnoreCase(p.getAttribute("other:internalname")))) {
                return p;
            }
        }
        return null;
    }

    /**
     * Text before the first underscore: "lines_id" gives "lines", while "id" and "_id" give null.
     */
    private static String prefix(String name) {
        int i = name == null ? -1 : name.indexOf('_');
        return i > 0 ? name.substring(0, i) : null;
    }

    private static Object columnValue(JSONObject entity, String array, Object element, Property column) {
        String name = DriverSettings.valueOrDefault(column.getAttribute("other:internalname"), column.getName());
        String first = prefix(name);
        // A column of the expanded array reads the rest of its name from the current element, or
        // takes the element itself when it is not an object, as in an array of strings.
        if (array != null && array.equalsIgnoreCase(first)) {
            return element instanceof JSONObject ? get((JSONObject) element, name.substring(first.length() + 1)) : element;
        }
        Object direct = get(entity, name);
        // A missing field falls back to one level of nesting: "address_city" reads city from an
        // address object.
        if (direct == null && first != null && get(entity, first) instanceof JSONObject) {
            return get((JSONObject) get(entity, first), name.substring(first.length() + 1));
        }
        return direct;
    }

    static Object get(JSONObject o, String name) {
        // The exact key is tried first, then the first key equal ignoring case in the object's key
        // order; JSON null comes back as Java null.
        Object v = o.opt(name);
        if (v == null) {
            for (String k : o.keySet()) {
                if (k.equalsIgnoreCase(name)) {
                    v = o.opt(k);
                    break;
                }
            }
        }
        return v == JSONObject.NULL ? null : v;
    }

    static Object convert(Object v, int sqlType) {
        if (v == null) return null;
        // Objects and arrays stay as their JSON text, and numbers are rewritten without exponent
        // notation before they are parsed.
        if (v instanceof JSONObject || v instanceof JSONArray) return v.toString();
        String text = v instanceof Number ? new BigDecimal(v.toString()).toPlainString() : v.toString();
        try {
            switch (sqlType) {
                case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                    // The conversions are exact: "12.0" gives 12, while "12.5" or a value beyond
                    // the type's range throws, and the plain text is returned instead.
                    return new BigDecimal(text).intValueExact();
                case Types.BIGINT:
                    return new BigDecimal(text).longValueExact();
                case Types.DECIMAL: case Types.NUMERIC:
                    return new BigDecimal(text);
                case Types.DOUBLE: case Types.FLOAT:
                    return Double.valueOf(text);
                case Types.REAL:
                    return Float.valueOf(text);
                case Types.BIT: case Types.BOOLEAN:
                    // Booleans pass through; text counts as true only for "true" in any case or
                    // "1", and anything else is false.
                    return v instanceof Boolean ? v : Boolean.valueOf(text.equalsIgnoreCase("true") || text.equals("1"));
                case Types.DATE:
                    // Only the first ten characters, the date part of a longer date-time text, are
                    // parsed.
                    return java.sql.Date.valueOf(LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text));
                case Types.TIMESTAMP:
                    return Timestamp.from(DateUtils.parse(text, false, false).toInstant());
                default:
                    return text;
            }
        } catch (RuntimeException | DataProviderException e) {
            return text;
        }
    }

    private static JsonNode findArray(Vector<JsonNode> nodes, String name) {
        for (JsonNode n : nodes) {
            // Depth-first: a node is checked before its children, and the first array of that name
            // anywhere in the tree wins.
            if (n.type == DocumentTypes.ARRAY && n.name.equalsIgnoreCase(name)) return n;
            JsonNode found = findArray(n.children, name);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean sameValue(String text, Object value) {
        if (text == null || value == null) return text == null && value == null;
        try {
            // Numbers compare by value, so "1.0" matches 1; if either side isn't a number, the
            // texts are compared ignoring case.
            return new BigDecimal(text.trim()).compareTo(new BigDecimal(value.toString().trim())) == 0;
        } catch (NumberFormatException e) {
            return text.equalsIgnoreCase(value.toString());
        }
    }
}

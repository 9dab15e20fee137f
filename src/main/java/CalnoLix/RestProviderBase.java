/*
 * Serves one statement on one table through the REST service. open builds a TaxRestProvider,
 * initializes it from the session's configuration and sets table and kind; prepare then asks the
 * registry for the operation of that kind and wires the request to this provider. The static
 * select, insert, update, delete and checkPaths each call open first, then build the URL and run
 * the operation or stop there. The operation's send takes its header from authorization and judges
 * the answer with responseHandler.
 */
package CalnoLix;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Serves one statement on one table; the static select, insert, update and delete run one. */
public abstract class RestProviderBase {
    protected ServiceContext context;
    protected Map<String, String> params;
    protected String baseUrl;
    protected String requestUrl;
    protected String tableName;
    protected MetadataSource table;
    protected TableMetadata config;
    protected RequestBuilder requestBuilder;
    protected ODataRequestBase queryRequest;
    protected HandlerRegistry registry;
    protected RequestBuilder operation;
    /**
     * Shared with the operation: its format decides whether readRows parses the answer.
     */
    protected final ResponseHandler responseHandler = new ResponseHandler();
    private StatementNode.Kind kind;

    public static class ResponseHandler {
        private ResponseFormat format = ResponseFormat.JSON;
        private int finished;

        public void setFormat(ResponseFormat format) { this.format = format; }

        public ResponseFormat getFormat() { return format; }

        /** The body of a 2xx answer; an error body {"error":{"code","message"}} or other status is an error. */
        public String read(int status, String body) throws DataProviderException {
            // An error object counts even with a 2xx status. Status 404 with body Not found gives
            // "The service answered with status 404: Not found" and code 404; a status of 200 with
            // {"error":{"code":"E1"}} gives "The service answered with status 200." and code E1.
            JSONObject error = null;
            try {
                Object v = DriverSettings.isNullOrEmpty(body) ? null : new JSONTokener(body.trim()).nextValue();
                error = v instanceof JSONObject ? ((JSONObject) v).optJSONObject("error") : null;
            } catch (JSONException e) { // not JSON: judged by the status alone
            }
            if (error == null && status >= 200 && status < 300) return body;
            String s = "The service answered with status " + status, code = String.valueOf(status);
            ODataException e = new ODataException(error != null ? error.optString("message", s + ".")
                    : s + (DriverSettings.isNullOrEmpty(body) ? "." : ": " + body));
            e.setCode(error != null ? error.optString("code", code) : code);
            throw e;
        }

        public void finish() { finished++; }

        public int getFinished() { return finished; }
    }

    public abstract void initComponents() throws DataProviderException;

    public abstract String buildBody(Object parameter, String key) throws DataProviderException;

    public abstract String getPaths(OperationType op) throws DataProviderException;

    protected abstract void buildRequestUrl(OperationType op) throws DataProviderException;

    protected abstract String appendRow(Row row, TableSchema metaData, PathDocumentBuilder builderDoc, String nodeName, int indx,
            boolean isArray) throws DataProviderException;

    protected void registerHandlers() {
        registry.register(InsertRequest.class, StatementNode.Kind.INSERT);
        registry.register(TransactionRequest.class, StatementNode.Kind.UPDATE);
        // DELETE uses the class of requestBuilder, so initComponents must set requestBuilder
        // before this runs.
        registry.register(requestBuilder.getClass(), StatementNode.Kind.DELETE);
    }

    public void initialize(ConnectionConfig settings) throws DataProviderException {
        context = new ServiceContext(settings);
        // params must be set before initComponents runs, and registerHandlers must come after it.
        params = context.getSettings();
        initComponents();
        registerHandlers();
    }

    public void prepare() throws DataProviderException {
        ConfigParser.loadTableConfig(context, tableName, false);
        // kind must be set first, as open does, and its name must also be an OperationType
        // constant.
        operation = registry.create(kind);
        operation.setProvider(this, OperationType.valueOf(kind.name()));
        queryRequest.setProvider(this);
        queryRequest.setTableName(tableName);
        queryRequest.setOperation(operation.getType());
        queryRequest.setContext(context);
    }

    public TableMetadata getConfig() { return config; }

    String authorization() {
        // With authscheme licensekey in any case, the account id and license key form the pair,
        // else user and password; a missing value becomes empty, so user u with no password
        // encodes "u:".
        boolean license = "licensekey".equalsIgnoreCase(params.get("authscheme"));
        String user = license ? params.get("accountid") : params.get("user");
        String secret = license ? params.get("licensekey") : params.get("password");
        String pair = DriverSettings.valueOrDefault(user, "") + ":" + DriverSettings.valueOrDefault(secret, "");
        return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
    }

    static RestProviderBase open(DatabaseSession session, TableMetadata table, StatementNode.Kind kind) throws DataProviderException {
        RestProviderBase p = new TaxRestProvider();
        p.initialize(session.getConfig());
        // initialize has to come first because it creates the context the table is set on; kind is
        // set before prepare reads it.
        p.context.setTable(table);
        p.tableName = table.getName();
        p.table = new MetadataSource(session);
        p.kind = kind;
        p.prepare();
        return p;
    }

    public static SelectHandler.Result select(DatabaseSession session, TableMetadata table, Query query) throws DataProviderException {
        RestProviderBase p = open(session, table, StatementNode.Kind.SELECT);
        p.buildRequestUrl(OperationType.SELECT);
        // The operation created for SELECT must be a SelectHandler, and the one for INSERT a
        // CommandBase, or these casts fail.
        return ((SelectHandler) p.operation).select(query);
    }

    public static int insert(DatabaseSession session, TableMetadata table, List<Row> rows) throws DataProviderException {
        RestProviderBase p = open(session, table, StatementNode.Kind.INSERT);
        p.buildRequestUrl(OperationType.INSERT);
        return ((CommandBase) p.operation).insert(rows);
    }

    public static int update(DatabaseSession session, TableMetadata table, Map<String, Object> setValues, Map<String, Object> keyValues)
            throws DataProviderException {
        RestProviderBase p = open(session, table, StatementNode.Kind.UPDATE);
        p.buildRequestUrl(OperationType.UPDATE);
        // Set values go in as NONE conditions named by their update path and keys as EQUAL ones;
        // both share one filter table keyed by column, so a column in both maps keeps only its key
        // condition.
        p.putValues(setValues, FilterOperator.NONE);
        p.putValues(keyValues, FilterOperator.EQUAL);
        return p.operation.perform();
    }

    public static void checkPaths(DatabaseSession session, TableMetadata table, StatementNode.Kind kind) throws DataProviderException {
        // Only builds the URL, so path errors surface without any request being sent.
        open(session, table, kind).buildRequestUrl(OperationType.valueOf(kind.name()));
    }

    public static int delete(DatabaseSession session, TableMetadata table, Map<String, Object> keyValues) throws DataProviderException {
        RestProviderBase p = open(session, table, StatementNode.Kind.DELETE);
        p.putValues(keyValues, FilterOperator.EQUAL);
        return p.operation.perform();
    }

    private void putValues(Map<String, Object> values, FilterOperator op) throws DataProviderException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Only set values (NONE) are named by their update path.
            putCondition(queryRequest.getFilterTable(), e.getKey(), e.getValue(), op, op == FilterOperator.NONE);
        }
    }

    /**
     * Puts column op value into filters under the column's lower-cased name; an unknown column is an
     * error. With updatePath the condition is named by other:updatepath, else other:internalname, else
     * the column's name; without, by the column's name.
     */
    void putCondition(Hashtable<String, FilterCondition> filters, String column, Object value, FilterOperator op, boolean updatePath)
            throws DataProviderException {
        Property p = config.getProperty(column);
        if (p == null) {
            throw ProviderErrors.create("The table {0} has no column {1}.", tableName, column);
        }
        String name = updatePath
                ? DriverSettings.valueOrDefault(p.getAttribute("other:updatepath"), DriverSettings.valueOrDefault(p.getAttribute("other:internalname"), p.getName()))
                : p.getName();
        // Keyed by lower-cased name, so the same column given twice keeps its last condition.
        // Column Amount with other:updatepath lines/amount and updatePath true is stored under
        // amount and named lines/amount.
        filters.put(p.getName().toLowerCase(), new FilterCondition(name, CommandBase.valueText(value), op, p));
    }
}

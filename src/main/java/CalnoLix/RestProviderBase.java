package CalnoLix;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves one statement on one table of a REST service: the connection's settings (params, names
 * matched without regard to case, overlaid with the table's attributes), the base URL, the table's
 * config and the handler the registry gives for the statement's kind. The static entry points
 * select, insert, update and delete run a statement through a TaxRestProvider.
 */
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
    protected final ResponseHandler responseHandler = new ResponseHandler();
    private StatementNode.Kind kind;

    /** Reads the service's answers: errors, the format rows are read in, and the rows finished. */
    public static class ResponseHandler {
        private ResponseFormat format = ResponseFormat.JSON;
        private int finished;

        public void setFormat(ResponseFormat format) {
            this.format = format;
        }

        public ResponseFormat getFormat() {
            return format;
        }

        /**
         * The body of a successful answer. An answer with an error body {"error":{"code",
         * "message"}} or a status outside 2xx becomes an error carrying the service's message.
         */
        public String read(int status, String body) throws DataProviderException {
            JSONObject error = null;
            try {
                Object v = DriverSettings.isNullOrEmpty(body) ? null : new JSONTokener(body.trim()).nextValue();
                error = v instanceof JSONObject ? ((JSONObject) v).optJSONObject("error") : null;
            } catch (JSONException e) {
                // not JSON: judged by the status alone
            }
            if (error == null && status >= 200 && status < 300) {
                return body;
            }
            String message = error != null ? error.optString("message", "The service answered with status " + status + ".")
                    : "The service answered with status " + status + (DriverSettings.isNullOrEmpty(body) ? "." : ": " + body);
            ODataException e = new ODataException(message);
            e.setCode(error != null ? error.optString("code", String.valueOf(status)) : String.valueOf(status));
            throw e;
        }

        /** Counts one row the request has completed. */
        public void finish() {
            finished++;
        }

        public int getFinished() {
            return finished;
        }
    }

    /** Makes the request builders and the handler registry. */
    public abstract void initComponents() throws DataProviderException;

    /** The body of a request from its values (a Hashtable of RequestFilter), in the format named by key. */
    public abstract String buildBody(Object parameter, String key) throws DataProviderException;

    /** The paths of an operation on the table (';'-separated). */
    public abstract String getPaths(OperationType op) throws DataProviderException;

    /** Sets requestUrl for the operation, refusing one the table has no path for. */
    protected abstract void buildRequestUrl(OperationType op) throws DataProviderException;

    /** Writes a row's columns into a document under nodeName. */
    protected abstract String appendRow(Row row, TableSchema metaData, PathDocumentBuilder builderDoc, String nodeName, int indx,
            boolean isArray) throws DataProviderException;

    /** Registers the handlers of INSERT, UPDATE and DELETE (a kind keeps the handler registered first). */
    protected void registerHandlers() {
        registry.register(BatchInsertCommand2.class, StatementNode.Kind.INSERT);
        registry.register(TransactionRequest.class, StatementNode.Kind.UPDATE);
        registry.register(requestBuilder.getClass(), StatementNode.Kind.DELETE);
    }

    /** Takes the connection's settings, then makes and registers the handlers. */
    public void initialize(ConnectionConfig settings) throws DataProviderException {
        context = new ServiceContext(settings);
        params = context.getSettings();
        initComponents();
        registerHandlers();
    }

    /**
     * Loads the table's attributes into the settings, makes the handler of the statement's kind and
     * sets the request up for the table and operation.
     */
    public void prepare() throws DataProviderException {
        ConfigParser.loadTableConfig(context, tableName, false);
        operation = registry.create(kind);
        operation.setProvider(this, OperationType.valueOf(kind.name()));
        queryRequest.setProvider(this);
        queryRequest.setTableName(tableName);
        queryRequest.setOperation(operation.getType());
        queryRequest.setContext(context);
    }

    public TableMetadata getConfig() {
        return config;
    }

    /** The Authorization header: Basic with User and Password, or with AccountId and LicenseKey (AuthScheme=LicenseKey). */
    String authorization() {
        boolean license = "licensekey".equalsIgnoreCase(params.get("authscheme"));
        String user = license ? params.get("accountid") : params.get("user");
        String secret = license ? params.get("licensekey") : params.get("password");
        String pair = DriverSettings.valueOrDefault(user, "") + ":" + DriverSettings.valueOrDefault(secret, "");
        return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
    }

    /** A provider prepared for one statement of the kind on the table. */
    static RestProviderBase open(DatabaseSession session, TableMetadata table, StatementNode.Kind kind) throws DataProviderException {
        RestProviderBase p = new TaxRestProvider();
        p.initialize(session.getConfig());
        p.context.setTable(table);
        p.tableName = table.getName();
        p.table = new MetadataSource(session);
        p.kind = kind;
        p.prepare();
        return p;
    }

    /**
     * Reads the rows of a SELECT on the table. Bind the query's parameters first; then evaluate the
     * query on the result: Query.evaluate(query, r.getColumns(), r.getRows(), null, r.isPagingDone()).
     */
    public static SelectHandler.Result select(DatabaseSession session, TableMetadata table, Query query) throws DataProviderException {
        RestProviderBase p = open(session, table, StatementNode.Kind.SELECT);
        p.buildRequestUrl(OperationType.SELECT);
        return ((SelectHandler) p.operation).select(query);
    }

    /** Inserts rows (column name to value; an aggregate column names a temporary table) and gives the count created. */
    public static int insert(DatabaseSession session, TableMetadata table, List<Row> rows) throws DataProviderException {
        RestProviderBase p = open(session, table, StatementNode.Kind.INSERT);
        p.buildRequestUrl(OperationType.INSERT);
        return ((CommandBase) p.operation).insert(rows);
    }

    /** Updates the entity the key values (column name to value) name with the SET values; gives 1. */
    public static int update(DatabaseSession session, TableMetadata table, Map<String, Object> setValues, Map<String, Object> keyValues)
            throws DataProviderException {
        RestProviderBase p = open(session, table, StatementNode.Kind.UPDATE);
        p.buildRequestUrl(OperationType.UPDATE);
        p.putValues(setValues, FilterOperator.NONE);
        p.putValues(keyValues, FilterOperator.EQUAL);
        return p.operation.perform();
    }

    /** Deletes the entity the key values (column name to value) name; gives 1. */
    public static int delete(DatabaseSession session, TableMetadata table, Map<String, Object> keyValues) throws DataProviderException {
        RestProviderBase p = open(session, table, StatementNode.Kind.DELETE);
        p.putValues(keyValues, FilterOperator.EQUAL);
        return p.operation.perform();
    }

    /**
     * Puts values into the request: key filters (EQUAL) by column name, values to write (NONE) by
     * their JSON field (other:updatepath, else other:internalname).
     */
    private void putValues(Map<String, Object> values, FilterOperator op) throws DataProviderException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Property p = config.getProperty(e.getKey());
            if (p == null) {
                throw ProviderErrors.create("The table {0} has no column {1}.", tableName, e.getKey());
            }
            String name = op == FilterOperator.NONE
                    ? DriverSettings.valueOrDefault(p.getAttribute("other:updatepath"), DriverSettings.valueOrDefault(p.getAttribute("other:internalname"), p.getName()))
                    : p.getName();
            queryRequest.getFilterTable().put(p.getName().toLowerCase(), new FilterCondition(name, CommandBase.valueText(e.getValue()), op, p));
        }
    }
}

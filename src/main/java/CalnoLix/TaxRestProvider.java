/*
 * REST data provider that builds request URLs and path-addressed request bodies. initialize picks
 * the base URL and response format from connection parameters. prepare loads the table
 * configuration and passes the company code and per-operation paths to the query request, and
 * buildRequestUrl joins the base URL with those paths. buildBody turns a table of filters into a
 * document, expanding child-table filters through appendRows, while collectRootFilters gathers
 * child-table filters into shared state that builds up across calls.
 */
package CalnoLix;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TaxRestProvider extends RestProviderBase {

    /**
     * Read from the CompanyCode parameter in prepare and handed to the query request.
     */
    protected String companyCode;

    protected Hashtable<String, String> extraParams;

    /**
     * Set once any filter naming a child table is collected; the shown code never clears it.
     */
    protected boolean hasRootFilters;

    /**
     * Filters that name a child table, under the same keys as in the source table; entries build
     * up across collectRootFilters calls.
     */
    protected Hashtable<String, RequestFilter> rootFilters;

    public TaxRestProvider() {
        super();
        extraParams = new Hashtable<String, String>();
        hasRootFilters = false;
        rootFilters = new Hashtable<String, RequestFilter>();
    }

    /**
     * registerHandlers uses the registry created here, so it must run after initComponents.
     */
    @Override
    public void initComponents() throws DataProviderException {
        requestBuilder = new DeleteRequest();
        queryRequest = new ODataQueryRequest();
        registry = new HandlerRegistry();
    }

    @Override
    protected void registerHandlers() {
        // The SELECT handler is registered before the base registrations.
        registry.register(SelectHandler.class, StatementNode.Kind.SELECT);
        super.registerHandlers();
    }

    @Override
    public void initialize(ConnectionConfig settings) throws DataProviderException {
        super.initialize(settings);
        // usesandbox defaults to false and picks between two fixed hosts.
        baseUrl = DriverSettings.toBoolean(params.get("usesandbox"), false) ? "https://sandbox-rest.avatax.com" : "https://rest.avatax.com";
        // The "URL" setting, when given, replaces the host (a stand-in of the service).
        if (!DriverSettings.isNullOrEmpty(params.get("url"))) {
            baseUrl = params.get("url").replaceAll("/+$", "");
        }
        // ParseResponse defaults to true, which selects JSON parsing; false keeps responses raw.
        if (DriverSettings.toBoolean(params.get("ParseResponse"), true)) {
            responseHandler.setFormat(ResponseFormat.JSON);
        } else {
            responseHandler.setFormat(ResponseFormat.RAW);
        }
    }

    @Override
    public void prepare() throws DataProviderException {
        super.prepare();
        // The configuration must be loaded before the paths are read, because getPaths for SELECT
        // reads it.
        if (queryRequest != null) {
            config = ConfigParser.loadTableConfig(context, tableName, true);
            queryRequest.setConfig(config);
        }
        if (queryRequest != null) {
            companyCode = params.get("CompanyCode");
            ((ODataQueryRequest) queryRequest).setCompanyCode(companyCode);
            ((ODataQueryRequest) queryRequest).setPaths(getPaths(operation.getType()));
        }
    }

    @Override
    public String buildBody(Object parameter, String key) throws DataProviderException {
        PathDocumentBuilder builderDoc = new PathDocumentBuilder();
        Row[] childRows = null;
        // The parameter must be a Hashtable of filters; any other type fails this cast.
        Hashtable<String, RequestFilter> filters = (Hashtable<String, RequestFilter>) parameter;
        Enumeration<String> keys = filters.keys();
        while (keys.hasMoreElements()) {
            String strKey = keys.nextElement();
            RequestFilter filter = filters.get(strKey);
            // An aggregate filter holds a child-table value: its rows are parsed from the session
            // and released, then written under the filter path, indexed when the internal data
            // type is array.
            if (!DriverSettings.isEmpty(filter.getProperty().getAttribute("other:aggregate"))) {
                Session session = table.getSession();
                TableSchema metaData = ConfigParser.loadChildSchema(table, filter.getProperty().getAttribute("other:childtable"));
                try {
                    childRows = ChildTableReader.parseRows(session, filter.getValue(), filter.getName(), filter.getProperty().getAttribute("other:childtable"), false, true);
                    ChildTableReader.release(session, filter.getValue());
                } catch (Exception e) {
                    throw ErrorMapper.wrap(e);
                }
                appendRows(childRows, metaData, builderDoc, filter.getPath(), 0, DriverSettings.equalsIgnoreCase(filter.getProperty().getAttribute("other:internaldatatype"), "array"));
            } else {
                // A plain filter goes to its own path, or to json/ plus its name when it has none,
                // typed from the property's column type.
                builderDoc.put(DriverSettings.coalesce(filter.getPath(), "json/" + filter.getName()), filter.getValue(), ConfigParser.toDocType(filter.getProperty().getType(), DocumentTypes.DEFAULT_TYPE));
            }
        }
        return builderDoc.toString();
    }

    protected String appendRow(Row row,
            TableSchema metaData,
            PathDocumentBuilder builderDoc,
            String nodeName, int indx, boolean isArray) throws DataProviderException {
        // Single-row form; with one row, array paths use indx as the index.
        return appendRows(new Row[]{row}, metaData, builderDoc, nodeName, indx, isArray);
    }

    /**
     * Writes the columns of each row into the document under the given node.
     */
    protected String appendRows(Row[] tbl,
            TableSchema metaData,
            PathDocumentBuilder builderDoc,
            String nodeName, int iRowNo, boolean isArray) throws DataProviderException {
        Row row = null;
        String nodePath;
        int iType;
        int iDocType = DocumentTypes.DEFAULT_TYPE;
        Property schemaElm;
        for (int i = 0; i < tbl.length; i++) {
            row = tbl[i];
            for (String columnName : row.getColumnNames()) {
                String valueName = columnName;
                schemaElm = metaData.getColumn(columnName);
                iType = ConfigParser.toDocType(schemaElm.getType(), iDocType);
                // a local file path is replaced by the file's content
                if (DriverSettings.equalsIgnoreCase(columnName, "FileLocalPath")) {
                    // The value is then written from the content entry instead of FileLocalPath,
                    // while the node path still comes from the FileLocalPath schema element.
                    String strDocument = LocalFileReader.readContent(context, row.get(columnName), 2);
                    valueName = "content";
                    row.set("content", DriverSettings.toBytes(strDocument));
                }
                if (isArray) {
                    // The index is the loop position when there are several rows, else iRowNo; the
                    // leaf is other:xpath when set, else the column name. Example: node items,
                    // three rows and column Amount without xpath give items[0]/Amount,
                    // items[1]/Amount and items[2]/Amount.
                    nodePath = nodeName + "[" + (tbl.length > 1 ? i : iRowNo) + "]" + "/" + (DriverSettings.isEmpty(schemaElm.getAttribute("other:xpath")) ? schemaElm.getName() : schemaElm.getAttribute("other:xpath"));
                    builderDoc.put(nodePath, row.get(valueName), iType);
                } else {
                    nodePath = nodeName + "/" + (DriverSettings.isEmpty(schemaElm.getAttribute("other:xpath")) ? schemaElm.getName() : schemaElm.getAttribute("other:xpath"));
                    builderDoc.put(nodePath, row.get(valueName), iType);
                }

            }
        }
        // Always returns an empty string; the output goes into builderDoc.
        return "";
    }

    protected void collectRootFilters(Hashtable<String, RequestFilter> filters) throws DataProviderException {
        String strKey = "";
        Enumeration<String> keys = filters.keys();
        while (keys.hasMoreElements()) {
            strKey = keys.nextElement();
            RequestFilter filter = filters.get(strKey);
            // Only filters that name a child table are kept.
            if (!DriverSettings.isEmpty(filter.getProperty().getAttribute("other:childtable"))) {
                hasRootFilters = true;
                rootFilters.put(strKey, filters.get(strKey));
            }
        }
    }

    /**
     * Returns, as text, the index of the first child of nodeName that has a grandchild named
     * childName with value childValue. If there is no match it returns the child count, which is the
     * next free index. It returns "" when no node matches. Only the first node that has children
     * is searched recursively; the loop does not go on to later siblings.
     */
    protected String findNodeIndex(Vector<TreeNode> nodes, String nodeName, String childName, String childValue) {
        int j;
        for (int i = 0; i < nodes.size(); i++) {
            if (DriverSettings.equalsIgnoreCase(nodes.get(i).name, nodeName)) {
                for (j = 0; j < nodes.get(i).children.size(); j++) {
                    for (TreeNode nd : nodes.get(i).children.get(j).children) {
                        if (DriverSettings.equalsIgnoreCase(nd.name, childName) && DriverSettings.equalsIgnoreCase(nd.value, childValue)) {
                            return DriverSettings.intToString(j);
                        }
                    }
                }
                return DriverSettings.intToString(j);
            } else if (nodes.get(i).children.size() > 0) {
                return "" + findNodeIndex(nodes.get(i).children, nodeName, childName, childValue);
            }
        }
        return "";
    }

    /**
     * Replaces find with replace in the text of every node, at every depth.
     */
    protected void replaceInNodes(Vector<TreeNode> nodes, String find, String replace) {
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).text = DriverSettings.replace(nodes.get(i).text, find, replace);
            if (nodes.get(i).children.size() > 0) {
                replaceInNodes(nodes.get(i).children, find, replace);
            }
        }
    }

    // builds the request URL for the operation
    protected void buildRequestUrl(OperationType Op) throws DataProviderException {
        // A null setting becomes empty, so a missing setting and an empty one both reject the
        // operation.
        String paths = DriverSettings.coalesce(getPaths(Op), "");
        if (DriverSettings.isEmpty(paths)) {
            throw ProviderErrors.create("{0} is not supported in {1} table.",
                    ConfigParser.operationName(Op),
                    tableName);
        }

        // The paths fill the query request's path template and are appended to the base URL.
        requestUrl = baseUrl + ODataRequestBase.formatPath(queryRequest.getPathTemplate(), new String[]{paths}, true);
    }

    public String getPaths(OperationType op) throws DataProviderException {
        //get appropriate paths for an operation
        if (op.equals(OperationType.INSERT)) {
            return params.get("insertpaths");
        }

        if (op.equals(OperationType.UPDATE)) {
            return params.get("updatepaths");

        }
        if (op.equals(OperationType.DELETE)) {
            // DELETE falls back to the update paths when no delete paths are set.
            return !(DriverSettings.isEmpty(params.get("deletepaths"))) ? params.get("deletepaths") : params.get("updatepaths");
        }
        if (op.equals(OperationType.SELECT)) {
            // SELECT paths come from the table configuration in lower case, so prepare must have
            // loaded config first; any other operation gets null.
            return config.getAttribute("other:selectPaths").toLowerCase();

        }
        return null;
    }
}

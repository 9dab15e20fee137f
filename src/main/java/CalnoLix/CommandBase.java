package CalnoLix;

import java.math.BigDecimal;
import java.util.List;

/**
 * The base of the commands that write rows: for each row the request data (the row's values as
 * filters with the operator NONE) is prepared, execute makes the body, the body goes by POST to the
 * table's insert path, and each row the service answers with is waited for and counted.
 */
public abstract class CommandBase extends RequestBuilder {
    protected ODataRequestBase requestData;
    protected RestProviderBase.ResponseHandler response;

    /** Puts the body of the current row's request into httpRequest. */
    public abstract void execute() throws ODataException;

    /** Waits until a row the service created is complete (it is at once, by default) and counts it. */
    public void waitForBatch(Row row) throws ODataException {
        response.finish();
    }

    /** The values as a document of the format ("json"), through the provider's body builder. */
    protected String transform(Object values, String format) throws ODataException {
        try {
            return provider.buildBody(values, format);
        } catch (DataProviderException e) {
            throw ODataRequestBase.toOData(e);
        }
    }

    protected void setOperation(OperationType operation) {
        type = operation;
    }

    @Override
    public void buildRequest() throws DataProviderException {
        execute();
        url = baseUrl + requestData.getPath();
        httpMethod = "post";
    }

    /** Sends each row (column name to value) and gives the number of rows the service created. */
    public int insert(List<Row> rows) throws DataProviderException {
        bind();
        response = provider.responseHandler;
        for (Row row : rows) {
            requestData = query.copy();
            for (String column : row.getColumnNames()) {
                Property p = tableMetadata.getProperty(column);
                if (p == null) {
                    throw ProviderErrors.create("The table {0} has no column {1}.", tableName, column);
                }
                requestData.getFilterTable().put(p.getName().toLowerCase(),
                        new FilterCondition(p.getName(), valueText(row.getValue(column)), FilterOperator.NONE, p));
            }
            buildRequest();
            for (Row created : readRowObjects(send())) {
                waitForBatch(created);
            }
        }
        return response.getFinished();
    }

    /** The text a value is sent as: numbers plainly, dates and times in ISO form, bytes as Base64. */
    static String valueText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof java.sql.Timestamp) {
            return ((java.sql.Timestamp) value).toLocalDateTime().toString();
        }
        if (value instanceof byte[]) {
            return java.util.Base64.getEncoder().encodeToString((byte[]) value);
        }
        return value instanceof SqlValue ? ((SqlValue) value).asText(null) : value.toString();
    }
}

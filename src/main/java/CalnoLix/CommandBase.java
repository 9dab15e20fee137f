/*
 * Inserts rows through a REST service with one POST per row. insert copies the base query for each
 * row and puts every column value on its filter table as a NONE condition. The subclass's execute
 * then shapes the request body and path, and the request is sent. Each row in the response goes to
 * waitForBatch, and the handler's finished count is returned.
 */
package CalnoLix;

import java.math.BigDecimal;
import java.util.List;

/** Base of the commands that POST each row (values as NONE filters) and count the rows answered. */
public abstract class CommandBase extends RequestBuilder {
    protected ODataRequestBase requestData;
    protected RestProviderBase.ResponseHandler response;

    public abstract void execute() throws ODataException;

    /** Waits until a created row is complete (at once here) and counts it. */
    public void waitForBatch(Row row) throws ODataException { response.finish(); }

    protected String transform(Object values, String format) throws ODataException {
        try {
            return provider.buildBody(values, format);
        } catch (DataProviderException e) {
            throw ODataRequestBase.toOData(e);
        }
    }

    protected void setOperation(OperationType operation) { type = operation; }

    @Override
    public void buildRequest() throws DataProviderException {
        // execute must run before the URL is built, because the URL takes requestData's path.
        execute();
        url = baseUrl + requestData.getPath();
        httpMethod = "post";
    }

    public int insert(List<Row> rows) throws DataProviderException {
        bind();
        response = provider.responseHandler;
        for (Row row : rows) {
            // A fresh copy is made for each row, so one row's conditions never carry into the
            // next.
            requestData = query.copy();
            for (String column : row.getColumnNames()) {
                provider.putCondition(requestData.getFilterTable(), column, row.getValue(column), FilterOperator.NONE, false);
            }
            buildRequest();
            // In this base, waitForBatch only calls finish, so the count returned below grows once
            // per row the service answers with.
            for (Row created : readRowObjects(send())) waitForBatch(created);
        }
        return response.getFinished();
    }

    static String valueText(Object value) {
        if (value == null) return null;
        // toPlainString keeps exponents out of the text: 1E+3 is sent as 1000.
        if (value instanceof BigDecimal) return ((BigDecimal) value).toPlainString();
        String dateTime = ValueConverter.dateTimeText(value);
        if (dateTime != null) return dateTime;
        // Binary values are sent as Base64 text.
        if (value instanceof byte[]) return java.util.Base64.getEncoder().encodeToString((byte[]) value);
        return value instanceof SqlValue ? ((SqlValue) value).asText(null) : value.toString();
    }
}

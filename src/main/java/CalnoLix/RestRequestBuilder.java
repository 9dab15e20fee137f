package CalnoLix;

/**
 * Builds a DELETE: the request goes to the table's delete path (or its update path when it has
 * none), filled from the key filters; a table with neither refuses it (TaxRestProvider.buildRequestUrl).
 */
public class RestRequestBuilder extends RequestBuilder {
    @Override
    public void buildRequest() throws DataProviderException {
        query.prepare();
        provider.buildRequestUrl(type);
        url = provider.requestUrl;
        httpMethod = "delete";
    }
}

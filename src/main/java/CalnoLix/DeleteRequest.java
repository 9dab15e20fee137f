package CalnoLix;

/** Builds a DELETE to the table's delete path (else its update path), filled from the key filters. */
public class DeleteRequest extends RequestBuilder {
    @Override
    public void buildRequest() throws DataProviderException {
        // The query is prepared before the URL is built from it.
        query.prepare();
        provider.buildRequestUrl(type);
        // Read only after buildRequestUrl has set it.
        url = provider.requestUrl;
        httpMethod = "delete";
    }
}

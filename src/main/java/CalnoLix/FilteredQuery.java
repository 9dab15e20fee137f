package CalnoLix;

import java.util.Hashtable;

/**
 * A service request with its filters and values, as the request builders use it: prepare builds
 * its path, getPath gives it (relative to the base URL), getFilters gives the filters with their
 * JSON paths set.
 */
public interface FilteredQuery {
    void prepare() throws DataProviderException;

    String getPath();

    Hashtable<String, FilterCondition> getFilters();
}

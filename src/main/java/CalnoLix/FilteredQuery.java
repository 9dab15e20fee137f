package CalnoLix;

import java.util.Hashtable;

/** A service request as the request builders use it: its path (after prepare) and filters. */
public interface FilteredQuery {
    void prepare() throws DataProviderException;

    /**
     * Read this only after prepare has run, per the interface note.
     */
    String getPath();

    Hashtable<String, FilterCondition> getFilters();
}

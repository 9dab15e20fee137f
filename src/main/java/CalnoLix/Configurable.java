/*
 * Named component that is set up from a connection configuration, which may fail with
 * DataProviderException.
 */
package CalnoLix;

public interface Configurable{   
    String getName();   
    void configure(ConnectionConfig config) throws DataProviderException;
}

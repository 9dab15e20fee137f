package CalnoLix;

import java.util.Properties;

/**
 * What a connection records of how it was opened: the driver, the properties the caller passed
 * and the URL as given. DatabaseMetaData reads them.
 */
public class ConnectionHelper {
    private AvalaraDriver driver;
    /**
     * Starts empty so getProperties is non-null before initialize. Initialize then stores whatever
     * the caller passes, null included.
     */
    private Properties properties = new Properties();
    private String url;

    public void initialize(AvalaraDriver driver, Properties properties) {
        this.driver = driver;
        this.properties = properties;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public AvalaraDriver getDriver() {
        return driver;
    }

    public Properties getProperties() {
        return properties;
    }
}

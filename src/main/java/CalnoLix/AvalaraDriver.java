/*
 * Implements a JDBC driver that accepts URLs starting with jdbc:cdata:avalara: or jdbc:avalara:,
 * optionally preceded by a product name from ProductRegistry, and builds connections from them.
 * connect strips the prefix and merges three sources into one settings table: the caller's
 * Properties, property definitions with their defaults, and the settings parsed from the rest of
 * the URL. It passes that table to ConnectionManager and wraps the resulting config in an
 * AvalaraConnection. getPropertyInfo describes the supported properties, either from a product's
 * definitions or from a fixed in-code list overlaid with values parsed from the URL. The class
 * registers one instance of itself with DriverManager when it is loaded, and every connection it
 * opens reads the static runtimeKey.
 */
package CalnoLix;

import cdata.jdbc.avalara.AvalaraConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stateless apart from the two static fields, so the one registered instance serves every URL;
 * each call to connect or getPropertyInfo builds its own maps and lists.
 */
public class AvalaraDriver extends AbstractDriver implements Driver {

	/**
	 * Holds the same array object as ProductRegistry.productNames, not a copy. Every prefix loop
	 * below starts at index 1, so the name at index 0 is never tried as a URL prefix.
	 */
	private static final String[] productNames = ProductRegistry.productNames;

  /**
   * Read by connect only when the merged settings have no "rtk" value or an empty one. It is
   * static and public, so a value set here applies to every later connect call in the JVM.
   */
  public static String runtimeKey;

  // DriverManager loads the class named in META-INF/services/java.sql.Driver; the class registers itself.
  static {
    try {
      // Runs once, when the class is initialised. After this, DriverManager.getConnection can
      // route matching URLs to this instance through acceptsURL and connect.
      DriverManager.registerDriver(new AvalaraDriver());
    } catch (SQLException e) {
      // Turning the checked SQLException into an error makes class initialisation fail. The JVM
      // then marks the class as unusable, and later uses get NoClassDefFoundError instead of a
      // half-registered driver.
      throw new ExceptionInInitializerError(e);
    }
  }
  
  /**
   * Declared to throw SQLException to match the static block's handling, although its body does
   * nothing beyond the implicit AbstractDriver constructor call.
   */
  public AvalaraDriver() throws SQLException { }

  @Override
  public boolean acceptsURL(String url) throws SQLException {
    // Boolean.parseBoolean returns true only for "true" in any case, so a missing setting, "yes"
    // or "1" all leave the short jdbc:avalara: form enabled.
    boolean useCDataPrefixOnly = Boolean.parseBoolean(DriverSettings.getString("cdata.jdbc.useCDataPrefixOnly", "false"));
    // Returning false instead of throwing lets DriverManager move on to other drivers for a null
    // or empty URL.
    if (url == null || url.isEmpty()) {
      return false;
    }
    // Lowercasing makes prefix matching case-insensitive. For example, "JDBC:Avalara:User=x"
    // becomes "jdbc:avalara:user=x" and is accepted when useCDataPrefixOnly is false. The local
    // copy is only used here, so connect still sees the caller's original casing.
    url = url.toLowerCase();
    // The long prefix is always accepted. The short prefix is accepted only while
    // useCDataPrefixOnly is false. A bare prefix with nothing after it also counts as a match
    // here.
    if (url.startsWith("jdbc:cdata:avalara:") || (!useCDataPrefixOnly && url.startsWith("jdbc:avalara:"))) {
      return true;
    }
    // Product-prefixed URLs have the form "<productName>:jdbc:avalara:..." or
    // "<productName>:jdbc:cdata:avalara:...". Both forms are accepted whatever useCDataPrefixOnly
    // says, because the flag is not consulted in this loop.
    for (int i = 1; i < productNames.length; i++) {
      // The product name is concatenated as stored, while the URL has been lowercased. So only
      // product names stored in lower case can ever match.
      if (url.startsWith(productNames[i] + ":" + "jdbc:cdata:avalara:") || url.startsWith(productNames[i] + ":" + "jdbc:avalara:")) {
        return true;
      }
    }
    // Reached for any URL that matched none of the direct or product prefixes, including other
    // drivers' URLs.
    return false;
  }
  
  
  /**
   * Builds a new list on every call, so callers may modify it freely. connect uses it twice: first
   * merged into the known-name set used for validation, then as the list of names copied from the
   * caller's Properties without defaults.
   */
  private static ArrayList<String> getKnownProperties() {

    ArrayList<String> knownProperties = new ArrayList<String>();

    // Every name is lowercase because connect compares them against keys that have already been
    // lowercased and stripped of spaces and underscores. A mixed-case entry here would never
    // match.
    knownProperties.add("allownormalizebitasbool");
    knownProperties.add("allowreadonlycolumnsinupdate");
    knownProperties.add("appendzerosuffixtodecimal");
    knownProperties.add("booleanasbit");
    knownProperties.add("booleancolumnsize");
    knownProperties.add("cachecommandtimeout");
    knownProperties.add("cachedbhaspoolingenabled");
    knownProperties.add("cacheoptions");
    knownProperties.add("cacheschema");
    knownProperties.add("cachestatusconnection");
    knownProperties.add("cachestatusprovider");
    knownProperties.add("cachetransactionsize");
    knownProperties.add("charset");
    knownProperties.add("checkpromptmode");
    knownProperties.add("class");
    knownProperties.add("clientculture");
    knownProperties.add("connecttimeout");
    knownProperties.add("contentbidiformatstr");
    knownProperties.add("convertdatetimetogmt");
    knownProperties.add("culture");
    knownProperties.add("customizeddefaultcatalogname");
    knownProperties.add("customizeddefaultschemaname");
    knownProperties.add("customizedlog");
    knownProperties.add("database");
    knownProperties.add("datestringformat");
    knownProperties.add("datetimestringformat");
    knownProperties.add("dbtable");
    knownProperties.add("decimalroundingmode");
    knownProperties.add("defaultbinarysize");
    knownProperties.add("defaultcolumnsize");
    knownProperties.add("defaultdecimalprecision");
    knownProperties.add("defaultdecimalscale");
    knownProperties.add("defaultlongvarcharcolumnsize");
    knownProperties.add("defaulttimestampscale");
    knownProperties.add("disabletelemetry");
    knownProperties.add("driver");
    knownProperties.add("driverconfigonly");
    knownProperties.add("emptydatevalue");
    knownProperties.add("enabledscripttypes");
    knownProperties.add("enableexecspschemaonlyquery");
    knownProperties.add("enableloosecriteriaevaluation");
    knownProperties.add("enablemultipesyncs");
    knownProperties.add("enablepowerbicriteriamodifier");
    knownProperties.add("encalgo");
    knownProperties.add("enciv");
    knownProperties.add("enckey");
    knownProperties.add("enckeylen");
    knownProperties.add("excludeembeddedschemas");
    knownProperties.add("executestoredprocforschema");
    knownProperties.add("fetchsize");
    knownProperties.add("hideconnectionstringinlog");
    knownProperties.add("hidecustomerdatainexceptions");
    knownProperties.add("hideproperties");
    knownProperties.add("identifierquotestring");
    knownProperties.add("ignoretypeerrors");
    knownProperties.add("ignoretypes");
    knownProperties.add("includespresultcolumns");
    knownProperties.add("includesynonyms");
    knownProperties.add("invariantdecimalstring");
    knownProperties.add("jar");
    knownProperties.add("javatruststorepassword");
    knownProperties.add("javatruststorepath");
    knownProperties.add("javatruststoreprovider");
    knownProperties.add("javatruststoretype");
    knownProperties.add("jdbcdriverclassname");
    knownProperties.add("jdbcurl");
    knownProperties.add("logprefix");
    knownProperties.add("maxbinarysize");
    knownProperties.add("maxkeycolumnsize");
    knownProperties.add("maxprecision");
    knownProperties.add("maxthreads");
    knownProperties.add("metadatabidiformatstr");
    knownProperties.add("metadatasources");
    knownProperties.add("minimumdatetime");
    knownProperties.add("oauthencryptkey");
    knownProperties.add("odadriverclass");
    knownProperties.add("odajndiname");
    knownProperties.add("odapassword");
    knownProperties.add("odapropertyconfigid");
    knownProperties.add("odaurl");
    knownProperties.add("odauser");
    knownProperties.add("oemkey");
    knownProperties.add("pli");
    knownProperties.add("preferreddateformats");
    knownProperties.add("preferredtimeformats");
    knownProperties.add("preloaddatalocation");
    knownProperties.add("prompt");
    knownProperties.add("providerpermissions");
    knownProperties.add("pwd");
    knownProperties.add("query");
    knownProperties.add("querycache");
    knownProperties.add("queryenginemode");
    knownProperties.add("refreshmetadataonschemadiscovery");
    knownProperties.add("remarksreporting");
    knownProperties.add("replaceinvaliddateswithnull");
    knownProperties.add("replaceinvalidtypeswithnull");
    knownProperties.add("replaceinvalidvalueswithnull");
    knownProperties.add("replicateignoredeletederrors");
    knownProperties.add("replicateinterval");
    knownProperties.add("replicatestartdate");
    knownProperties.add("reportmetadataexceptions");
    knownProperties.add("returncatalog");
    knownProperties.add("returnschema");
    knownProperties.add("returnviewsastables");
    knownProperties.add("schemacacheduration");
    knownProperties.add("selectmethod");
    // Keeps its dot because key cleaning in connect removes only spaces and underscores, so a
    // caller key "Serialization.Format" still reduces to this exact name.
    knownProperties.add("serialization.format");
    knownProperties.add("setbigstringtryclob");
    knownProperties.add("sqldbmsname");
    knownProperties.add("sslcert");
    knownProperties.add("supportaccesslinkedmode");
    knownProperties.add("supportenhancedsql");
    knownProperties.add("supportnativedatatype");
    knownProperties.add("supportscatalogsintabledefinitions");
    knownProperties.add("supportsschemasintabledefinitions");
    knownProperties.add("testpooledconnection");
    knownProperties.add("throwskeynotfound");
    knownProperties.add("timestringformat");
    knownProperties.add("transactionasbatch");
    knownProperties.add("uid");
    knownProperties.add("url");
    knownProperties.add("usecacheinaccesslinkedmode");
    knownProperties.add("usecolumnlabelascolumnname");
    knownProperties.add("useinternalsecurityapi");
    knownProperties.add("useplatformsslvalidator");
    knownProperties.add("useragent");
    knownProperties.add("username");
    knownProperties.add("userviewsschemaname");
    knownProperties.add("validatestoredprocedureparameters");
    knownProperties.add("webservertimeout");

    // The returned order is the insertion order above. The set in connect does not keep it, but
    // the second loop in connect iterates this list directly.
    return knownProperties;
  }
  
  
  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    // Per the JDBC Driver contract, null means "not my URL", which lets DriverManager try the next
    // registered driver instead of failing.
    if (!acceptsURL(url)) {
      return null;
    }

    // Collects the names that key validation accepts. It starts with the connection-level names
    // listed here, and the resource names from getKnownProperties are added after. Duplicates
    // collapse because it is a HashSet.
    HashSet<String> knownProperties = new HashSet<String>();

    knownProperties.add("accountid");
    knownProperties.add("authscheme");
    knownProperties.add("autocache");
    knownProperties.add("batchsize");
    knownProperties.add("browsableschemas");
    knownProperties.add("cacheconnection");
    knownProperties.add("cachedriver");
    knownProperties.add("cachelocation");
    knownProperties.add("cachemetadata");
    knownProperties.add("cachetolerance");
    knownProperties.add("companycode");
    knownProperties.add("connectionlifetime");
    knownProperties.add("connectonopen");
    knownProperties.add("firewallpassword");
    knownProperties.add("firewallport");
    knownProperties.add("firewallserver");
    knownProperties.add("firewalltype");
    knownProperties.add("firewalluser");
    knownProperties.add("generateschemafiles");
    knownProperties.add("includeadjustedtransactions");
    knownProperties.add("licensekey");
    knownProperties.add("location");
    knownProperties.add("logfile");
    knownProperties.add("logmodules");
    knownProperties.add("maxlogfilecount");
    knownProperties.add("maxlogfilesize");
    knownProperties.add("maxrows");
    knownProperties.add("offline");
    knownProperties.add("other");
    knownProperties.add("pagesize");
    knownProperties.add("password");
    knownProperties.add("poolidletimeout");
    knownProperties.add("poolmaxsize");
    knownProperties.add("poolminsize");
    knownProperties.add("poolwaittime");
    knownProperties.add("proxyauthscheme");
    knownProperties.add("proxyautodetect");
    knownProperties.add("proxyexceptions");
    knownProperties.add("proxypassword");
    knownProperties.add("proxyport");
    knownProperties.add("proxyserver");
    knownProperties.add("proxyssltype");
    knownProperties.add("proxyuser");
    knownProperties.add("pseudocolumns");
    knownProperties.add("readonly");
    // "rtk" must be a known name so that a runtime key given in Properties or the URL passes
    // validation. The runtimeKey fallback later in this method writes to the same key.
    knownProperties.add("rtk");
    knownProperties.add("sslservercert");
    knownProperties.add("tables");
    knownProperties.add("timeout");
    knownProperties.add("useconnectionpooling");
    knownProperties.add("user");
    knownProperties.add("userdefinedviews");
    knownProperties.add("usesandbox");
    knownProperties.add("verbosity");
    knownProperties.add("views");

    // Kept as a list, not only merged into the set, because it is iterated again after the
    // property definitions are applied.
    ArrayList<String> knownResourceProperties = getKnownProperties();
    for (String knownResourceProperty : knownResourceProperties) {
      knownProperties.add(knownResourceProperty);
    }

    // Stays null unless a product-prefixed URL matches. That null later decides both whether raw
    // caller values are copied straight into settings and which definition set is applied.
    PropertyDefinitions productProperties = null;
    
    // Everything after the matched prefix, in its original casing. Starts empty so a bare prefix
    // with no settings still gives readConfig a non-null string.
    String propertySource = "";
    boolean isDriverConfig = false;

    // Checked before the plain long prefix because "jdbc:cdata:avalara:config:" also starts with
    // "jdbc:cdata:avalara:". In the other order the word config: would end up inside the property
    // source and isDriverConfig would never be set.
    if (url.toLowerCase().startsWith("jdbc:cdata:avalara:config:")) {
      isDriverConfig = true;
      propertySource = url.substring("jdbc:cdata:avalara:config:".length());
    } else if (url.toLowerCase().startsWith("jdbc:cdata:avalara:") && url.length() > "jdbc:cdata:avalara:".length()) {
      propertySource = url.substring("jdbc:cdata:avalara:".length());
    } else if (url.toLowerCase().startsWith("jdbc:avalara:") && url.length() > "jdbc:avalara:".length()) {
      propertySource = url.substring("jdbc:avalara:".length());
    
    } else {
      // Matching uses the lowercased URL, but the substring is taken from the original url, so
      // values such as passwords in the settings keep their case.
      String lowerUrl = url.toLowerCase();
      for (int i = 1; i < productNames.length; i++) {
        String prefix1 = productNames[i] + ":" + "jdbc:avalara:";
        String prefix2 = productNames[i] + ":" + "jdbc:cdata:avalara:";
        // Example: for "reports:jdbc:avalara:User=a" with "reports" at index 1, prefix1 matches
        // and propertySource becomes "User=a". The loop breaks at the first product whose prefix
        // fits.
        if (lowerUrl.startsWith(prefix1)) {
          propertySource = url.substring(prefix1.length());
          // Both product branches load the product's definitions. This makes the settings loop
          // copy every caller value and apply definitions without the product-specific filter.
          productProperties = ProductRegistry.getDefinitions(productNames[i]);
          break;
        }
        if (lowerUrl.startsWith(prefix2)) {
          propertySource = url.substring(prefix2.length());
          productProperties = ProductRegistry.getDefinitions(productNames[i]);
          break;
        }
      }
    }

    // Validation is on by default. A source that begins exactly with "novalidation:" turns it off.
    // The test is case-sensitive because propertySource kept the URL's casing. For example,
    // "jdbc:avalara:novalidation:User=a" leaves "User=a" and skips all addProperty calls below.
    boolean useKnownProperties = true;
    if (propertySource.startsWith("novalidation:")) {
      useKnownProperties = false;
      propertySource = propertySource.substring("novalidation:".length());
    }

    // connectionProps receives the cleaned caller keys and is later handed to the connection
    // helper. settings becomes the merged table given to ConnectionManager. inputSettings records
    // only what the caller and the URL supplied, without definition defaults.
    Properties connectionProps = new Properties();
    Hashtable<String, Object> settings = new Hashtable<String, Object>();
    Hashtable<String, Object> inputSettings = new Hashtable<String, Object>();

    // Caller Properties and definition defaults are processed only when ConnectionManager has
    // nothing registered under this exact property source. When lookup returns an entry, info is
    // ignored entirely and all three tables are filled only from the parsed URL below.
    if (ConnectionManager.getInstance().lookup(propertySource) == null) {
      for (Iterator keyIter = info.keySet().iterator(); keyIter.hasNext();) {
        String key = (String) keyIter.next();
        // Cleaning example: "Proxy Server" and "proxy_server" both become "proxyserver", and
        // "_persist_Token" becomes "_persist_token", because underscores are stripped only after
        // the _persist_ test.
        String cleanKey = key.replace(" ","").toLowerCase();

        // Keys starting with "_persist_" keep their underscores and are never passed to
        // addProperty, so validation does not apply to them.
        if (!(cleanKey.startsWith("_persist_"))) {
          cleanKey = cleanKey.replace("_", "");
          if (useKnownProperties) {
            addProperty(knownProperties, cleanKey);
          }
        }

        // Values are copied as objects, not strings, so an InputStream supplied in Properties
        // survives into connectionProps.
        connectionProps.put(cleanKey, info.get(key));
        inputSettings.put(cleanKey, info.get(key));
        // Only on a product-prefixed URL is every caller value copied straight into settings.
        // Without a product, caller values reach settings only through putProperty for names that
        // appear in the definitions or the resource list.
        if (productProperties != null) {
          putValue(settings, cleanKey, connectionProps.get(cleanKey));
        }
      }
      
      // Without a product prefix, the generic "jdbc" definition set is used and isPublic becomes
      // false. That restricts the loop below to product-specific definitions.
      boolean isPublic = true;
      if (productProperties == null) {
        productProperties = ProductRegistry.getDefinitions("jdbc");
        isPublic = false;
      }
      // This SQLException is thrown outside the try block below, so it reaches the caller directly
      // rather than through ConnectionUtils.toSQLException.
      if (productProperties == null) {
        throw new SQLException("No property definitions found for product: jdbc");
      }
      // advance steps a cursor over the definition rows. Column 0 is used as the property name and
      // column 3 as its default, the same columns getPropertyInfoFromDefinitions reads as name and
      // value.
      while (productProperties.advance()) {
        // Equivalent to isPublic || isProductSpecific(). With a product prefix every row is
        // applied; with the generic set only product-specific rows are. For each applied row,
        // putProperty copies the caller's value if present and otherwise writes the column-3
        // default when it is not null.
        if (!(!isPublic & !productProperties.isProductSpecific())) {
          putProperty(
            settings, 
            productProperties.get(0), 
            connectionProps, 
            productProperties.get(0).toLowerCase(), 
            productProperties.get(3)
          );
        }
      }
      
      // The null default means a resource property lands in settings only when the caller actually
      // supplied it. None of these names gets a default value.
      for (String knownResourceProperty : knownResourceProperties) {
        putProperty(settings, knownResourceProperty, connectionProps, knownResourceProperty.toLowerCase(), null);
      }
    }

    try {
      // Reads the configuration text for the property source, which may be empty. Any failure from
      // here on, including from parsing or connection creation, is converted by the catch block
      // below.
      String config = ConnectionUtils.readConfig(propertySource);
      Hashtable<?,?> props = ConfigParser.parse(config);

      Enumeration<?> keys = props.keys();
      while(keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        // Values are trimmed, so "Timeout = 90 " yields key "timeout" and value "90". Both keys
        // and values are assumed to be Strings, as the casts require.
        String value = ((String)props.get(key)).trim();
        String cleanKey = key.replace(" ","").toLowerCase();

        // Same cleaning and validation as for caller keys, so names are spelled identically in the
        // Properties and in the URL.
        if (!(cleanKey.startsWith("_persist_"))) {
          cleanKey = cleanKey.replace("_", "");
          if (useKnownProperties) {
            addProperty(knownProperties, cleanKey);
          }
        }
        
        // Runs after the caller and definition values, so URL settings win. For example,
        // Properties Timeout=30 and URL Timeout=90 leave settings "timeout" = "90", while
        // connectionProps keeps "30".
        settings.put(cleanKey, value);
        inputSettings.put(cleanKey, value);
      }

      // Fills "rtk" only when no source gave a usable value. An explicit non-empty rtk from the
      // Properties or the URL is never overwritten.
      if (runtimeKey != null && (settings.get("rtk") == null || settings.get("rtk").toString().isEmpty())) {
        settings.put("rtk", runtimeKey);
      }

      // Written after the URL settings, so a config: URL forces "driverconfigonly" to "true" even
      // if the URL itself set it otherwise.
      if (isDriverConfig) {
        settings.put("DriverConfigOnly".toLowerCase(), "true");
      }

      // The full config text, the merged settings and the caller-supplied inputSettings are all
      // passed together, so ConnectionManager sees both the effective values and where they came
      // from.
      ConnectionConfig connectionConfig = ConnectionManager.getInstance().create("JDBC Driver", config, settings, inputSettings);

      // The helper is created for the new connection and initialised with this driver and the
      // caller's cleaned Properties, not the merged settings. It is then given the URL in its
      // original casing.
      Connection conn = new AvalaraConnection(connectionConfig);
      ConnectionHelper helper = ConnectionUtils.createHelper(conn);
      helper.initialize(this, connectionProps);
      helper.setUrl(url);

      return conn;
    } catch (Exception ex) {
      // Every exception from reading the config to initialising the helper, checked or not, is
      // converted by ConnectionUtils.toSQLException. Callers therefore only see SQLException from
      // this stage.
      throw ConnectionUtils.toSQLException(ex);
    }
  }

  @Override
  public int getMajorVersion() { return 25; }
  @Override
  public int getMinorVersion() { return 0; }
  
  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties properties) throws SQLException {
    // A null Properties is replaced with an empty one, so every getProperty call below falls back
    // to its in-code default.
    if (properties == null) {
      properties = new Properties();
    }

    String propertySource = "";
    // There is no separate config: branch here. A jdbc:cdata:avalara:config: URL keeps "config:"
    // at the front of its property source.
    if (url.toLowerCase().startsWith("jdbc:cdata:avalara:") && url.length() > "jdbc:cdata:avalara:".length()) {
      propertySource = url.substring("jdbc:cdata:avalara:".length());
    }    else if (url.toLowerCase().startsWith("jdbc:avalara:") && url.length() > "jdbc:avalara:".length()) {
      propertySource = url.substring("jdbc:avalara:".length());
    } else {
      String lowerUrl = url.toLowerCase();
      // Same loop start and prefix forms as acceptsURL. The first matching product ends the
      // method, and no URL settings are parsed for it.
      for (int i = 1; i < productNames.length; i++) {
        if (lowerUrl.startsWith(productNames[i] + ":" + "jdbc:avalara:") || lowerUrl.startsWith(productNames[i] + ":" + "jdbc:cdata:avalara:")) {
          // The fixed list and the caller's Properties are both ignored on this route. Only the
          // definition rows are returned.
          return getPropertyInfoFromDefinitions(ProductRegistry.getDefinitions(productNames[i]));
        }
      }
    }

    // Stays empty unless the config is read below, so the overlay step then matches nothing and
    // every entry takes its value from properties or the default.
    Hashtable<?,?> props = new Hashtable<Object, Object>();
    // Unlike the earlier prefix tests, this one does not lowercase the URL, so the config is read
    // only when the prefix itself is written in lower case.
    if (url != null && (url.startsWith("jdbc:avalara:") || url.startsWith("jdbc:cdata:avalara:"))) {

      try {
        String config = ConnectionUtils.readConfig(propertySource);
        props = ConfigParser.parse(config);
      } catch(Exception ex) {
        throw ConnectionUtils.toSQLException(ex);
      }

    }

    // Keys lose their spaces but are not lowercased. Since lookups below use lowercase names, only
    // URL keys already written in lower case, such as "user=bob", are matched. "User=bob" stays in
    // this map unused.
    Hashtable<String, PropertyEntry> entries = new Hashtable<String, PropertyEntry>();
    Enumeration<?> keys = props.keys();
    while(keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      String value = ((String)props.get(key)).trim();
      // URL entries whose names are not in the fixed list below are never returned. This map is
      // used only to look up the names the code asks for.
      String cleanKey = key.replace(" ", "");
      entries.put(cleanKey, new PropertyEntry(key, value, false, null, null));
    }

    // Order of insertion is the order of the returned array, matching the sequence of blocks
    // below.
    List<PropertyEntry> propertyInfos = new ArrayList<PropertyEntry>();

    {
      // Every block below follows one pattern: a display name, a value from the caller's
      // Properties under the lowercased name or an in-code default, a description, a
      // comma-separated choice list and a required flag. The entry is then either taken from the
      // URL map and relabelled, or created fresh.
      String name = "AuthScheme";
      // Properties lookup is case-sensitive, so a caller key "AuthScheme" is not found and the
      // default "Basic" is reported instead.
      String value = properties.getProperty("authscheme", "Basic");
      String description = "The scheme used for authentication. Accepted entries are Basic and LicenseKey.";
      // Splitting "Basic,LicenseKey" gives two elements, so this block reports two choices. Blocks
      // with an empty choice string get a one-element array and report null.
      String[] choices = "Basic,LicenseKey".split(",");

      boolean required = false;

      // The lowercased display name is the lookup key in the URL map, so "AuthScheme" looks for a
      // URL key "authscheme".
      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      // A matching URL entry keeps its own trimmed URL value, and the value from properties is
      // discarded. Name, description, required and choices are overwritten, so the result shows
      // the display casing even if the URL used lower case.
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        // choices.length == 1 also covers "".split(","), which returns one empty string. So an
        // empty choice list and a single-choice list both become null.
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        // Without a URL entry, the reported value is the caller's property or the in-code default.
        // The constructor takes the same null-if-one-choice rule.
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      // Default "false" is reported as written. Nothing in this method parses or checks the value.
      String name = "UseSandbox";
      String value = properties.getProperty("usesandbox", "false");
      String description = "A boolean indicating whether you are using a Sandbox account. The provider makes requests to the production environment by default.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      // One of four required entries, with User, Password, AccountId and LicenseKey. The required
      // flag is fixed here and overrides any flag a matched URL entry carried.
      String name = "User";
      String value = properties.getProperty("user", "");
      String description = "Specifies the authenticating user's user ID.";
      String[] choices = "".split(",");

      boolean required = true;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      // Marked required with an empty default, so a caller who supplies nothing gets a required
      // entry whose value is "".
      String name = "Password";
      String value = properties.getProperty("password", "");
      String description = "Specifies the authenticating user's password.";
      String[] choices = "".split(",");

      boolean required = true;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      // Required with an empty default. Its value reaches the result either from the caller's
      // Properties under "accountid" or from a lowercase "accountid" key in the URL.
      String name = "AccountId";
      String value = properties.getProperty("accountid", "");
      String description = "The account ID number of your Avalara account.";
      String[] choices = "".split(",");

      boolean required = true;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      // Also required, even though AuthScheme offers a second scheme. Every required flag in this
      // method is a constant, not a function of other properties.
      String name = "LicenseKey";
      String value = properties.getProperty("licensekey", "");
      String description = "The license key generated by an account administrator on the Avalara website.";
      String[] choices = "".split(",");

      boolean required = true;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "CompanyCode";
      // The default "DEFAULT" is a literal string reported as the value when neither the caller
      // nor the URL supplies one.
      String value = properties.getProperty("companycode", "DEFAULT");
      String description = "Only transaction information tied to this company code will be returned.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "SSLServerCert";
      // Empty default. A certificate value given by the caller or the URL is passed through as
      // text without being read or checked.
      String value = properties.getProperty("sslservercert", "");
      String description = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "FirewallType";
      String value = properties.getProperty("firewalltype", "NONE");
      String description = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
      // Splits into four choices, so this entry reports them all. The default "NONE" appears among
      // them exactly as written.
      String[] choices = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "FirewallServer";
      String value = properties.getProperty("firewallserver", "");
      String description = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "FirewallPort";
      // The port default is the string "0". Values stay strings here and are not parsed as
      // numbers.
      String value = properties.getProperty("firewallport", "0");
      String description = "Specifies the TCP port to be used for a proxy-based firewall.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "FirewallUser";
      String value = properties.getProperty("firewalluser", "");
      String description = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "FirewallPassword";
      String value = properties.getProperty("firewallpassword", "");
      String description = "Specifies the password of the user account authenticating to a proxy-based firewall.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "ProxyAutoDetect";
      // Default "False" is capitalised, unlike UseSandbox's "false". Each default is reported
      // exactly as written.
      String value = properties.getProperty("proxyautodetect", "False");
      String description = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "ProxyServer";
      String value = properties.getProperty("proxyserver", "");
      String description = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "ProxyPort";
      // Default port string "80". As with FirewallPort, any caller value is reported unvalidated.
      String value = properties.getProperty("proxyport", "80");
      String description = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "ProxyAuthScheme";
      String value = properties.getProperty("proxyauthscheme", "BASIC");
      String description = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
      // Five choices after splitting. The default "BASIC" is the first of them.
      String[] choices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "ProxyUser";
      String value = properties.getProperty("proxyuser", "");
      String description = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "ProxyPassword";
      String value = properties.getProperty("proxypassword", "");
      String description = "Specifies the password of the user specified in the ProxyUser connection property.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "ProxySSLType";
      String value = properties.getProperty("proxyssltype", "AUTO");
      String description = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
      // Four choices, with the default "AUTO" first.
      String[] choices = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "ProxyExceptions";
      String value = properties.getProperty("proxyexceptions", "");
      String description = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "Logfile";
      String value = properties.getProperty("logfile", "");
      String description = "Specifes the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "Verbosity";
      // Default "1". The described range is not enforced by this method.
      String value = properties.getProperty("verbosity", "1");
      String description = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "LogModules";
      String value = properties.getProperty("logmodules", "");
      String description = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "MaxLogFileSize";
      // The default is the text "100MB", passed through without unit parsing.
      String value = properties.getProperty("maxlogfilesize", "100MB");
      String description = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "MaxLogFileCount";
      // The default "-1" is a string and is not interpreted here.
      String value = properties.getProperty("maxlogfilecount", "-1");
      String description = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "Location";
      // In Java source "\\" is a single backslash, and %APPDATA% is left unexpanded, so the
      // reported default is the raw path template.
      String value = properties.getProperty("location", "%APPDATA%\\Examplesoft\\Avalara Data Provider\\Schema");
      String description = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "BrowsableSchemas";
      String value = properties.getProperty("browsableschemas", "");
      String description = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "Tables";
      String value = properties.getProperty("tables", "");
      String description = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "Views";
      String value = properties.getProperty("views", "");
      String description = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "AutoCache";
      String value = properties.getProperty("autocache", "false");
      String description = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "CacheDriver";
      String value = properties.getProperty("cachedriver", "");
      String description = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "CacheConnection";
      String value = properties.getProperty("cacheconnection", "");
      String description = "Specifies the connection string for the specified cache database.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "CacheLocation";
      // Same unexpanded %APPDATA% template as Location, without the final Schema folder.
      String value = properties.getProperty("cachelocation", "%APPDATA%\\Examplesoft\\Avalara Data Provider");
      String description = "Specifies the path to the cache when caching to a file.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "CacheTolerance";
      // Default "600". The dependency on AutoCache named in the description is not checked here.
      String value = properties.getProperty("cachetolerance", "600");
      String description = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "Offline";
      String value = properties.getProperty("offline", "false");
      String description = "Gets the data from the specified cache database instead of live Avalara data.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "CacheMetadata";
      String value = properties.getProperty("cachemetadata", "false");
      String description = "Determines whether the provider caches table metadata to a file-based cache database.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "BatchSize";
      // Default "0", reported as text.
      String value = properties.getProperty("batchsize", "0");
      String description = "Specifies the maximum number of rows included in each batch submitted during batch operations. To submit the entire batch as a single request, set BatchSize to 0 .";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "ConnectionLifeTime";
      String value = properties.getProperty("connectionlifetime", "0");
      String description = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "ConnectOnOpen";
      String value = properties.getProperty("connectonopen", "false");
      String description = "Specifies whether the provider establishes a connection to Avalara immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "GenerateSchemaFiles";
      String value = properties.getProperty("generateschemafiles", "Never");
      String description = "Indicates the user preference as to when schemas should be generated and saved.";
      // Four choices, with the default "Never" first.
      String[] choices = "Never,OnUse,OnStart,OnCreate".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "IncludeAdjustedTransactions";
      String value = properties.getProperty("includeadjustedtransactions", "False");
      String description = "Whether or not to include adjusted transactions in the transaction listing.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "MaxRows";
      // Default "-1", like MaxLogFileCount, reported without interpretation.
      String value = properties.getProperty("maxrows", "-1");
      String description = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "Other";
      String value = properties.getProperty("other", "");
      String description = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      // The display name is "Pagesize", so the Properties key and the URL key are both "pagesize".
      String name = "Pagesize";
      String value = properties.getProperty("pagesize", "1000");
      String description = "The maximum number of results to return per page from Avalara when using client paging.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "PoolIdleTimeout";
      String value = properties.getProperty("poolidletimeout", "60");
      String description = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "PoolMaxSize";
      String value = properties.getProperty("poolmaxsize", "100");
      String description = "Specifies the maximum number of connections allowed in the connection pool.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "PoolMinSize";
      String value = properties.getProperty("poolminsize", "1");
      String description = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "PoolWaitTime";
      String value = properties.getProperty("poolwaittime", "60");
      String description = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "PseudoColumns";
      String value = properties.getProperty("pseudocolumns", "");
      String description = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "Readonly";
      String value = properties.getProperty("readonly", "false");
      String description = "Toggles read-only access to Avalara from the provider.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "RTK";
      // Unlike connect, this method does not fall back to the static runtimeKey. The value comes
      // only from the caller's Properties, the URL or the empty default.
      String value = properties.getProperty("rtk", "");
      String description = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "Timeout";
      String value = properties.getProperty("timeout", "60");
      String description = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "UseConnectionPooling";
      // Default "False". The three Pool* entries above are reported independently of this value.
      String value = properties.getProperty("useconnectionpooling", "False");
      String description = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    {
      String name = "UserDefinedViews";
      // The last fixed entry. Any new property must be added as another block before the
      // conversion loop below, or it will not be reported.
      String value = properties.getProperty("userdefinedviews", "");
      String description = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
      String[] choices = "".split(",");

      boolean required = false;

      String key = name.toLowerCase();
      PropertyEntry propEntry = null;
      if (entries.containsKey(key)) {
        propEntry = entries.get(key);

        propEntry.description = description;
        propEntry.name = name;
        propEntry.required = required;
        propEntry.choices = (choices.length == 1) ? null : choices;
      } else {
        propEntry = new PropertyEntry(name, value, required, description, (choices.length == 1) ? null : choices);
      }
      propertyInfos.add(propEntry);
    }

    // Converts the collected entries in order into the JDBC type through createPropertyInfo.
    List<DriverPropertyInfo> dpis = new ArrayList<DriverPropertyInfo>();
    for (int i = 0; i < propertyInfos.size(); i++) {
      PropertyEntry propEntry = propertyInfos.get(i);

      String name = propEntry.name;
      // A trailing space is appended to the reported names User and Password. For example, "User"
      // becomes "User " in the returned DriverPropertyInfo.
      if (name.equalsIgnoreCase("user")) {
        name+= " ";
      } else  if (name.equalsIgnoreCase("password")) {
        name+= " ";
      }

      dpis.add(createPropertyInfo(name, propEntry.value, propEntry.required, propEntry.description, propEntry.choices));
    }
    // A zero-length array argument lets toArray allocate an array of the right size.
    return dpis.toArray(new DriverPropertyInfo[0]);
  }

  /**
   * Reads each definition row through the cursor. Column 0 is the name, 3 the value, 4 the
   * comma-separated choices, 5 the description and 6 the required flag. Rows are returned in
   * definition order.
   */
  private DriverPropertyInfo[] getPropertyInfoFromDefinitions(PropertyDefinitions defs) {
    List<DriverPropertyInfo> dpis = new ArrayList<DriverPropertyInfo>();
    while (defs.advance()) {
      String choicesStr = defs.get(4);
      // A choice string without a comma gives null rather than a one-element array. For example,
      // "A,B" gives two choices, while "A" or "" gives null.
      String[] choices = choicesStr.indexOf(",") > -1 ? choicesStr.split(",") : null;
      // Required only when column 6 equals "true" ignoring case. Any other text, including "yes",
      // reads as not required.
      DriverPropertyInfo dpi = createPropertyInfo(defs.get(0), defs.get(3), defs.get(6).equalsIgnoreCase("true"), defs.get(5), choices);
      dpis.add(dpi);
    }
    return dpis.toArray(new DriverPropertyInfo[dpis.size()]);
  }

  /**
   * Copies one property from the caller's cleaned Properties into the settings table, always under
   * connectionKey. An InputStream value is stored as the object, any other supplied value as its
   * string form, and an absent value as defaultValue when that is not null.
   */
  private static void putProperty(Hashtable<String, Object> propertiesCollection, String key, Properties connectionProps, String connectionKey, String defaultValue) {

    // An absent key yields null here. That null falls through the InputStream test to the
    // containsKey branch, so toString is never called on it.
    Object value = connectionProps.get(connectionKey);

    // For names that DriverSettings lists under "CustomizedLog", only a supplied value is copied,
    // as the raw object, and no default is written.
    if (DriverSettings.contains("CustomizedLog", connectionKey)) {
      if (connectionProps.containsKey(connectionKey)) {
        propertiesCollection.put(connectionKey, value);
      }
    } else if ((value instanceof InputStream)) {
      propertiesCollection.put(connectionKey, value);
    } else {
      // Only keys actually supplied are converted. A missing key either gets the default or leaves
      // the settings table untouched.
      if (connectionProps.containsKey(connectionKey)) {
        propertiesCollection.put(connectionKey, value.toString());
      } else {
        // A null default leaves no entry at all. The resource-property loop in connect relies on
        // this to copy only names the caller actually set.
        if (defaultValue != null) {
          propertiesCollection.put(connectionKey, defaultValue);
        }
      }
    }

  }

  /**
   * Used only on product-prefixed URLs. Like putProperty it keeps InputStreams as objects and
   * stores everything else as its string form, but it has no default handling.
   */
  private static void putValue(Hashtable<String, Object> propertiesCollection, String key, Object value) {
    if ((value instanceof InputStream)) {
      propertiesCollection.put(key, value);
    } else {
      propertiesCollection.put(key, value.toString());
    }
  }

  /**
   * Builds a DriverPropertyInfo with the given name, value, required flag, description and
   * choices. A null value stays null instead of becoming the text "null".
   */
  private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required, String description, String[] choices) {
    // The constructor's value argument is null because the field is assigned right after from the
    // parameter.
    DriverPropertyInfo dpi = new DriverPropertyInfo(name, null);
    dpi.value = value != null ? value.toString() : null;
    dpi.required = required;
    dpi.description = description;
    dpi.choices = choices;
    return dpi;
  }

  @Override
  public boolean jdbcCompliant() { return false; }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new UnsupportedOperationException("Not supported yet.");
  }
  
  /**
   * Mutable holder for one reported property. It is an inner class, so each instance belongs to a
   * driver instance. getPropertyInfo creates entries from URL pairs and edits their fields in
   * place before converting them to DriverPropertyInfo.
   */
  class PropertyEntry {
    public String name;
    public String value;
    public boolean required;
    public String description;
    public String[] choices;

    public PropertyEntry(String name, String value, boolean required, String description, String[] choices) {
      this.name = name;
      this.value = value;
      this.required = required;
      this.description = description;
      this.choices = choices;
    }
  }
}

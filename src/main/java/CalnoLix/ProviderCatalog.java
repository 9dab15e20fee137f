/*
 * Keeps an in-memory catalog of provider metadata: for each provider name, a property map and a
 * list of object definitions, built once when the class loads. getProvider upper-cases the
 * requested name, finds it in two shared static Hashtables and returns a new catalog that points
 * at that provider's map and list, or at fresh empty ones when the name is unknown. Callers then
 * read definitions through getRows and properties through lookup, hasProperty and
 * getPropertyNames. Only one provider, stored under the key AVALARA, is registered, with an empty
 * property map and a list of TABLE and VIEW rows.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ProviderCatalog {
	// Hashtable PROPERTIES
	private static Hashtable<String, Hashtable<String, String>> propertyMaps = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Both static maps are keyed by the upper-cased provider name and must hold the same keys,
	 * because getProvider reads the row list for any name it finds in propertyMaps. Each value is
	 * shared by every catalog returned for that name.
	 */
	private static Hashtable<String, List<String[]>> rowDefinitions = new Hashtable<String, List<String[]>>();
	static {
		// This runs after the two static field initializers above because they come first in the
		// source; if the block were moved above them, initDefinitions would call put on null maps
		// and class loading would fail.
		initDefinitions();
	}
	/**
	 * Holds either the shared static map for a known provider or this instance's own empty map;
	 * lookup and getPropertyNames read it directly.
	 */
	private Hashtable<String, String> properties;
	/**
	 * Like properties, this is either the shared static row list or an empty list of this
	 * instance, so an unknown provider yields no rows rather than null.
	 */
	private List<String[]> rows;

	/**
	 * Private, so instances come only from getProvider. The empty defaults stay in place when the
	 * requested name is not registered.
	 */
	private ProviderCatalog() {
		properties = new Hashtable<String, String>();
		rows = new ArrayList<String[]>();
	}

	// USED TO RETRIEVE DATA
	public String lookup(String name) {
		// A null or empty name skips the search and returns null, so callers get null for "not
		// found" and for bad input alike.
		String res = null;
		if (name != null && name.length() > 0) {
			// Upper-casing matches how keys are meant to be stored, so "title" and "TITLE" resolve
			// to the same entry.
			name = name.toUpperCase();
			// Hashtable never stores null values, so a null result here always means the key is
			// absent. With the Avalara definitions as built here the map is empty, and lookup
			// returns null for every name.
			if (properties.containsKey(name))
				res = properties.get(name);
		}
		// res stays null when the name is null, empty or not a key.
		return res;
	}

	/**
	 * Returns the list object itself; for a known provider this is the static list, so adding or
	 * removing rows through it changes what every later getProvider call returns.
	 */
	public List<String[]> getRows() {
		return rows;
	}

	/**
	 * True exactly when the upper-cased name is a key, since Hashtable values cannot be null; a
	 * null or empty name gives false instead of an exception.
	 */
	public boolean hasProperty(String name) {
		return (lookup(name) != null);
	}

	/**
	 * Copies the current keys into a new array sized to the map, so later changes to the map do
	 * not alter the returned array. Key order follows Hashtable enumeration and is not sorted.
	 */
	public String[] getPropertyNames() {
		Enumeration<String> e = properties.keys();
		// For an empty map this yields a zero-length array, not null.
		String[] res = new String[properties.size()];
		int index = 0;
		while (e.hasMoreElements())
			res[index++] = e.nextElement();
		return res;
	}

	/**
	 * Shorthand for getProvider with the registered name; "Avalara" upper-cases to "AVALARA", the
	 * key initDefinitions used.
	 */
	public static ProviderCatalog getAvalara() throws DataProviderException {
		return getProvider("Avalara");
	}

	/**
	 * Unlike lookup there is no null guard here: a null name throws NullPointerException from
	 * toUpperCase. Only propertyMaps is checked, which relies on both maps being filled together.
	 */
	public static boolean hasProvider(String name) {
		name = name.toUpperCase();
		return propertyMaps.containsKey(name);
	}

	// INITIALIZE PROVIDER
	public static ProviderCatalog getProvider(String name) throws DataProviderException {
		// A null name throws NullPointerException here. Case is ignored: "avalara", "Avalara" and
		// "AVALARA" all become "AVALARA".
		name = name.toUpperCase();
		// A new wrapper is made on every call, but for a known name its fields are replaced with
		// the shared static objects, so two catalogs for the same name see the same map and list.
		ProviderCatalog catalog = new ProviderCatalog();
		// An unknown name is not an error in this method; it returns the catalog with empty
		// properties and rows, and hasProvider is the way to tell the cases apart.
		if (propertyMaps.containsKey(name)) {
			catalog.properties = propertyMaps.get(name);
			catalog.rows = rowDefinitions.get(name);
		}
		return catalog;
	}

	private static void initDefinitions() {
		String name;
		List<String[]> row;
		// The list is registered in the map before it is filled; because the map keeps the
		// reference, the rows added by addTableDefinitions afterwards are visible through
		// rowDefinitions.
		row = new ArrayList<String[]>();
		name = "Avalara";
		// Keys are upper-cased at storage with the same no-argument toUpperCase used by the lookup
		// methods, so both sides agree.
		rowDefinitions.put(name.toUpperCase(), row);
		// The provider gets an empty property map, so it counts as registered for hasProvider and
		// getProvider even though it has no properties.
		propertyMaps.put(name.toUpperCase(), new Hashtable<String, String>());
		ProviderCatalog.addTableDefinitions(row);
	}

	// Each row: object type, then alternating attribute names and values
	private static void addTableDefinitions(List<String[]> rows) {
		// Element 0 is the object type and each later pair is name then value, so every row has
		// odd length; this one has 7 elements: "TABLE", then pairs at indexes 1-2, 3-4 and 5-6.
		// other:selectPaths holds several path templates joined by semicolons, with placeholders
		// in braces.
		rows.add(new String[] { "TABLE", "title", "Accounts", "description", "Accounts table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/accounts/{id};/api/v2/accounts" });
		// This row carries an other:ishidden pair and no other:selectPaths pair, so a reader must
		// not assume every row has paths.
		rows.add(new String[] { "VIEW", "title", "Addresses", "description", "Addresses view for AvalaraAvatax data provider.", "other:ishidden", "true" });
		rows.add(new String[] { "TABLE", "title", "Batches", "description", "Batches table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/batches;/api/v2/companies/{companyId}/batches;/api/v2/companies/{companyId}/batches/{id}" });
		// other:emptyrowfilter names a single field, here files_Id; it appears alongside
		// other:selectPaths and is placed before it, so attribute order varies between rows and
		// values must be found by name, not position.
		rows.add(new String[] { "VIEW", "title", "BatchFiles", "description", "BatchFiles view for AvalaraAvatax data provider.", "other:emptyrowfilter", "files_Id",
				"other:selectPaths", "/api/v2/batches;/api/v2/companies/{companyId}/batches;/api/v2/companies/{companyId}/batches/{batchId}" });
		rows.add(new String[] { "TABLE", "title", "Companies", "description", "Companies table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/companies/{id};/api/v2/companies" });
		rows.add(new String[] { "TABLE", "title", "Contacts", "description", "Contacts table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/contacts;/api/v2/companies/{companyId}/contacts;/api/v2/companies/{companyId}/contacts/{id}" });
		// This row combines three attributes: other:navigationview "true", other:emptyrowfilter
		// and other:selectPaths; its paths are the same as those of the Customers row.
		rows.add(new String[] { "VIEW", "title", "CustomerCustomFields", "description", "CustomerCustomFields view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "customFields_Name", "other:selectPaths",
				"/api/v2/companies/{companyId}/customers/{customerCode};/api/v2/companies/{companyId}/customers" });
		rows.add(new String[] { "VIEW", "title", "CustomerExposureZones", "description", "CustomerExposureZones view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "exposureZones_Id", "other:selectPaths",
				"/api/v2/companies/{companyId}/customers/{customerCode};/api/v2/companies/{companyId}/customers" });
		// Attribute values are all strings, so flags such as other:supportfilters are stored as
		// "false" or "true" text rather than booleans.
		rows.add(new String[] { "TABLE", "title", "Customers", "description", "Customers table for AvalaraAvatax data provider.", "other:supportfilters", "false",
				"other:selectPaths", "/api/v2/companies/{companyId}/customers/{customerCode};/api/v2/companies/{companyId}/customers" });
		// The other:isSubscriptionTable pair follows the paths here, showing again that attribute
		// position differs from row to row.
		rows.add(new String[] { "TABLE", "title", "DataSources", "description", "DataSources table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/companies/{companyId}/datasources/{id};/api/v2/datasources;/api/v2/companies/{companyId}/datasources", "other:isSubscriptionTable", "true" });
		rows.add(new String[] { "TABLE", "title", "DistanceThresholds", "description", "DistanceThresholds table for AvalaraAvatax data provider.",
				"other:selectPaths",
				"/api/v2/companies/{companyId}/distancethresholds/{id};/api/v2/distancethresholds;/api/v2/companies/{companyId}/distancethresholds" });
		rows.add(new String[] { "VIEW", "title", "FilingCalendarAvailablePOA", "description", "FilingCalendarAvailablePOA view for AvalaraAvatax data provider.",
				"other:emptyrowfilter", "availablePoa_Filename", "other:selectPaths",
				"/api/v2/companies/{companyId}/filingcalendars/powerofattorney" });
		rows.add(new String[] { "TABLE", "title", "FilingCalendars", "description", "FilingCalendars table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/companies/{companyId}/filingcalendars/powerofattorney" });
		rows.add(new String[] { "VIEW", "title", "ItemClassifications", "description", "ItemClassifications view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "classifications_ProductCode", "other:selectPaths",
				"/api/v2/companies/{companyId}/items/{itemid};/api/v2/items;/api/v2/companies/{companyId}/items" });
		rows.add(new String[] { "VIEW", "title", "ItemParameters", "description", "ItemParameters view for AvalaraAvatax data provider.", "other:navigationview",
				"true", "other:emptyrowfilter", "parameters_Id", "other:selectPaths",
				"/api/v2/companies/{companyId}/items/{itemId};/api/v2/items;/api/v2/companies/{companyId}/items" });
		rows.add(new String[] { "TABLE", "title", "Items", "description", "Items table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/companies/{companyId}/items/{id};/api/v2/items;/api/v2/companies/{companyId}/items" });
		rows.add(new String[] { "TABLE", "title", "Locations", "description", "Locations table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/companies/{companyId}/locations;/api/v2/companies/{companyId}/locations/{id};/api/v2/locations" });
		rows.add(new String[] { "VIEW", "title", "LocationSettings", "description", "LocationSettings view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "settings_QuestionId", "other:selectPaths",
				"/api/v2/companies/{companyId}/locations;/api/v2/companies/{companyId}/locations/{locationId};/api/v2/locations" });
		rows.add(new String[] { "VIEW", "title", "MultiDocument", "description", "MultiDocument table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/transactions/multidocument;/api/v2/transactions/multidocument/{id};/api/v2/transactions/multidocument/{code}/type/{type}", "other:isSubscriptionTable", "true" });
		// Titles are not unique: this TABLE and the VIEW below both use "Nexus" and differ only in
		// type and path, and the list keeps both as separate entries in insertion order.
		rows.add(new String[] { "TABLE", "title", "Nexus", "description", "Nexus table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/companies/{companyId}/nexus/{id};/api/v2/nexus;/api/v2/companies/{companyId}/nexus" });
		rows.add(new String[] { "VIEW", "title", "Nexus", "description", "Nexus table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/definitions/nexus" });
		rows.add(new String[] { "VIEW", "title", "NoticeComments", "description", "NoticeComments view for AvalaraAvatax data provider.", "other:navigationview",
				"true", "other:emptyrowfilter", "comments_id", "other:selectPaths", "/api/v2/notices;/api/v2/companies/{companyId}/notices;/api/v2/companies/{companyId}/notices/{noticeId}" , "other:isSubscriptionTable", "true" });
		rows.add(new String[] { "VIEW", "title", "NoticeFinances", "description", "NoticeFinances view for AvalaraAvatax data provider.", "other:navigationview",
				"true", "other:emptyrowfilter", "finances_Id", "other:selectPaths", "/api/v2/notices;/api/v2/companies/{companyId}/notices;/api/v2/companies/{companyId}/notices/{noticeId}" , "other:isSubscriptionTable", "true"});
		rows.add(new String[] { "VIEW", "title", "NoticeResponsibility", "description", "NoticeResponsibility view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "responsibility_Id", "other:selectPaths", "/api/v2/notices;/api/v2/companies/{companyId}/notices;/api/v2/companies/{companyId}/notices/{noticeId}" , "other:isSubscriptionTable", "true"});
		rows.add(new String[] { "VIEW", "title", "NoticeRootCause", "description", "NoticeRootCause view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "rootCause_Id", "other:selectPaths", "/api/v2/notices;/api/v2/companies/{companyId}/notices;/api/v2/companies/{companyId}/notices/{noticeId}" , "other:isSubscriptionTable", "true"});
		rows.add(new String[] { "TABLE", "title", "Notices", "description", "Notices table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/notices;/api/v2/companies/{companyId}/notices;/api/v2/companies/{companyId}/notices/{id}" , "other:isSubscriptionTable", "true"});
		rows.add(new String[] { "VIEW", "title", "Notifications", "description", "Notifications table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/notifications;/api/v2/notifications/{id}" });
		// other:clientSidePaging is given only on a few rows, each time with the value "false".
		rows.add(new String[] { "VIEW", "title", "PostalCodes", "description", "PostalCodes view for the Avalara Avatax data provider.",
				"other:selectPaths", "/api/v2/definitions/postalcodes", "other:clientSidePaging", "false" });
		rows.add(new String[] { "VIEW", "title", "Regions", "description", "Regions view for the Avalara Avatax data provider.",
				"other:selectPaths", "/api/v2/definitions/regions", "other:clientSidePaging", "false" });
		rows.add(new String[] { "VIEW", "title", "ReportParameters", "description", "ReportParameters view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "id", "other:selectPaths", "/api/v2/reports;/api/v2/reports/{reportId}" });
		rows.add(new String[] { "VIEW", "title", "Reports", "description", "Reports table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/reports;/api/v2/reports/{id}" });
		rows.add(new String[] { "TABLE", "title", "Settings", "description", "Settings table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/companies/{companyId}/settings/{id};/api/v2/settings;/api/v2/companies/{companyId}/settings" });
		rows.add(new String[] { "VIEW", "title", "Subscriptions", "description",
				"Subscriptions table for AvalaraAvatax data provider. ", "other:selectPaths",
				"/api/v2/accounts/{accountId}/subscriptions/{id};/api/v2/subscriptions;/api/v2/accounts/{accountId}/subscriptions" });
		rows.add(new String[] { "TABLE", "title", "TaxCodes", "description", "TaxCodes table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/taxcodes;/api/v2/companies/{companyId}/taxcodes;/api/v2/companies/{companyId}/taxcodes/{id}" });
		// This template includes a query string, ?postalCode={postalcode}, inside the single path
		// value, so the value is more than a bare path.
		rows.add(new String[] { "VIEW", "title", "TaxRatesByAddress", "description",
				"Retrieve real-time estimated tax rates based on an address using the Avalara Avatax data provider.", "other:selectPaths",
				"/api/v2/taxrates/byaddress?postalCode={postalcode}", "other:clientSidePaging", "false", "other:supportfilters", "false" });
		rows.add(new String[] { "VIEW", "title", "TaxRatesByZipCode", "description",
				"Retrieve estimated tax rates by zip code for a specific date using the Avalara Avatax data provider.", "other:selectPaths",
				"/api/v2/taxratesbyzipcode/download/{date}", "other:clientSidePaging", "false", "other:supportfilters", "false" });
		rows.add(new String[] { "TABLE", "title", "TaxRules", "description", "TaxRules table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/taxrules;/api/v2/companies/{companyId}/taxrules;/api/v2/companies/{companyId}/taxrules/{id}" });
		rows.add(new String[] { "VIEW", "title", "TransactionAddresses", "description", "TransactionAddresses view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "addresses_Id", "other:selectPaths",
				"/api/v2/companies/{companyCode}/transactions/{transactionCode};/api/v2/transactions/{transactionId};/api/v2/companies/{companyCode}/transactions;" , "other:isSubscriptionTable", "true"});
		rows.add(new String[] { "VIEW", "title", "TransactionInvoiceMessages", "description",
				"TransactionInvoicemessages view for AvalaraAvatax data provider.", "other:navigationview", "true", "other:emptyrowfilter",
				"invoiceMessages_Content", "other:selectPaths",
				"/api/v2/companies/{companyCode}/transactions/{transactionCode};/api/v2/transactions/{transactionId};/api/v2/companies/{companyCode}/transactions;" , "other:isSubscriptionTable", "true"});
		// With 19 elements this is the longest row: type plus nine pairs, including other:isarray,
		// other:arrayname "lines" and other:keyname "linenumber", which no other row sets.
		rows.add(new String[] { "TABLE", "title", "TransactionLines", "description", "TransactionLines view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "lines_id", "other:isarray", "true", "other:arrayname", "lines", "other:keyname",
				"linenumber", "other:selectPaths",
				"/api/v2/companies/{companyCode}/transactions/{transactionCode};/api/v2/transactions/{transactionId};/api/v2/companies/{companyCode}/transactions;", "other:isSubscriptionTable", "true" });
		rows.add(new String[] { "VIEW", "title", "TransactionLocationTypes", "description", "TransactionLocationTypes view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "locationTypes_LocationTypeCode", "other:selectPaths",
				"/api/v2/companies/{companyCode}/transactions/{transactionCode};/api/v2/transactions/{transactionId};/api/v2/companies/{companyCode}/transactions;" , "other:isSubscriptionTable", "true"});
		rows.add(new String[] { "VIEW", "title", "TransactionMessages", "description", "TransactionMessages view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "messages_Summary", "other:selectPaths",
				"/api/v2/companies/{companyCode}/transactions/{transactionCode};/api/v2/transactions/{transactionId};/api/v2/companies/{companyCode}/transactions;" , "other:isSubscriptionTable", "true"});
		rows.add(new String[] { "VIEW", "title", "TransactionParameters", "description", "TransactionParameters view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "parameters_Name", "other:selectPaths",
				"/api/v2/companies/{companyCode}/transactions/{transactionCode};/api/v2/transactions/{transactionId};/api/v2/companies/{companyCode}/transactions;" , "other:isSubscriptionTable", "true"});
		rows.add(new String[] { "TABLE", "title", "Transactions", "description", "Transactions table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/companies/{companyCode}/transactions/{code};/api/v2/transactions/{id};/api/v2/companies/{companyCode}/transactions;" , "other:isSubscriptionTable", "true"});
		rows.add(new String[] { "VIEW", "title", "TransactionSummary", "description", "TransactionSummary view for AvalaraAvatax data provider.",
				"other:navigationview", "true", "other:emptyrowfilter", "summary_Country", "other:selectPaths",
				"/api/v2/companies/{companyCode}/transactions/{transactionCode};/api/v2/transactions/{transactionId};/api/v2/companies/{companyCode}/transactions;" , "other:isSubscriptionTable", "true"});
		rows.add(new String[] { "VIEW", "title", "TransactionTaxDetailsByTaxType", "description",
				"TransactionTaxdetailsbytaxtype view for AvalaraAvatax data provider.", "other:navigationview", "true", "other:emptyrowfilter",
				"taxDetailsByTaxType_TotalTax", "other:selectPaths",
				"/api/v2/companies/{companyCode}/transactions/{transactionCode};/api/v2/transactions/{transactionId};/api/v2/companies/{companyCode}/transactions;" , "other:isSubscriptionTable", "true"});
		rows.add(new String[] { "TABLE", "title", "Upcs", "description", "Upcs table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/companies/{companyId}/upcs;/api/v2/companies/{companyId}/upcs/{id};/api/v2/upcs" , "other:isSubscriptionTable", "true"});
		// Last row added; list order equals the order of these add calls, which is the order
		// getRows returns them in.
		rows.add(new String[] { "TABLE", "title", "Users", "description", "Users table for AvalaraAvatax data provider.", "other:selectPaths",
				"/api/v2/accounts/{accountId}/users;/api/v2/users;/api/v2/accounts/{accountId}/users/{id}" });
	}
}

/*
 * Builds the HTTP request that writes a record. buildRequest serializes the query to JSON,
 * reshapes the parsed nodes and merges in patch entries gathered from filters and child tables,
 * then sets body, URL, content type and method. collectDefaults turns operator-less filters into
 * patch entries, and expandChildTables adds child-table rows to the same patchBuilder. For the
 * Transactions table, adjustVectorEntries prunes nodes, moves them under /json/newTransaction and
 * records the location type and address nodes that linkAddresses then relocates. jsonValues and
 * patchBuilder are shared fields filled across these steps, so their order in buildRequest
 * matters.
 */
package CalnoLix;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TransactionRequest extends RequestBuilder {

    /**
     * Replaced by the matching children found in adjustVectorEntries; while both stay empty,
     * linkAddresses moves nothing.
     */
    private Vector<JsonNode> locationTypes = new Vector<JsonNode>();
    private Vector<JsonNode> addresses = new Vector<JsonNode>();
    /**
     * Assigned only in buildRequest; every later step edits these parsed payload nodes in place.
     */
    private Vector<JsonNode> jsonValues;
    /**
     * Filled by collectDefaults and expandChildTables; its text is parsed and merged into the
     * payload near the end of buildRequest.
     */
    private PatchBuilder patchBuilder = new PatchBuilder();
    private String jsonText;

    public TransactionRequest() {
        super();
    }

    @Override
    public void buildRequest() throws DataProviderException {
        this.query.prepare();
        this.jsonText = buildPayload(new JsonWriter(), null, true);
        // Values under /json/value are used when present; replacePaths is then given /value/[0]
        // and /json, so later path matching uses the same /json prefix as the root case.
        this.jsonValues = new JsonParser().parse("/json/value", "json", jsonText, false);

        if (this.jsonValues.size() == 0) {
            // no value array in the payload, so the root is used
            this.jsonValues = new JsonParser().parse("/json", "json", jsonText, false);
        } else {
            this.replacePaths(this.jsonValues, "/value/[0]", "/json");
        }

        // The query must be a FilteredQuery, as both calls cast it.
        this.applyFilters(((FilteredQuery) this.query).getFilters());
        // Defaults and child rows must reach patchBuilder before its text is parsed below.
        this.collectDefaults(((FilteredQuery) this.query).getFilters(), this.patchBuilder);

        if (hasChildFilters) {
            this.expandChildTables();
        }

        // adjustVectorEntries runs before linkAddresses because it is what fills locationTypes and
        // addresses.
        if (DriverSettings.isEqual(tableName, "Transactions")) {
            this.adjustVectorEntries(this.jsonValues, this.tableMetadata, false, null);

            this.linkAddresses(this.locationTypes, this.addresses);
            // The relocated address nodes are merged back into jsonValues.
            JsonNodes.merge(jsonValues, addresses, 1, true);
        }

        if (DriverSettings.isEqual(tableName, "Companies")) {

            // For each property naming a child table, its aggregate path under /json is added to
            // the payload.
            for (Property p : this.tableMetadata.getProperties()) {
                if (!DriverSettings.isNullOrEmpty(p.getAttribute("other:childtable"))) {
                    JsonNodes.addPath(jsonValues, "/json" + p.getAttribute("other:aggregate"));
                }
            }
        }

        // The patch text is parsed from the /json root, like the payload when no value array
        // exists.
        Vector<JsonNode> translatedEntities = new JsonParser().parse("/json", "json", patchBuilder.toString(), false);
        // Add Patch Rows into the json
        JsonNodes.merge(jsonValues, translatedEntities, 1, true);
        String payload = JsonNodes.toJson(jsonValues);

        this.url = this.baseUrl + this.query.getPath();
        this.httpRequest.setBody(payload);
        this.httpRequest.setContentType("application/json-patch+json");

        // Transactions are sent with POST; every other table uses PUT.
        if (DriverSettings.isEqual(tableName, "Transactions")) {
            this.httpMethod = "post";
        } else {
            this.httpMethod = "put";
        }

    }

    private void expandChildTables() throws DataProviderException {
        // Hashtable enumeration order is unspecified, so child filters are processed in no fixed
        // order.
        Enumeration<String> keys = this.childFilters.keys();
        boolean useArray;

        while (keys.hasMoreElements()) {
            FilterCondition currentCondition = this.childFilters.get(keys.nextElement());

            Property childProperty = currentCondition.getProperty();
            // The array flag comes from the property's internal data type and is passed on to
            // addChildValues.
            useArray = DriverSettings.isEqual(childProperty.getAttribute("other:internaldatatype"), "array");

            ChildRow[] rows = null;
            try {
                // Rows are fetched from the cache for the filter's value and released right after;
                // any failure is wrapped by Errors.wrap and rethrown.
                rows = ChildTableCache.fetch(this.connection.getSession(),
                        currentCondition.getValue(), currentCondition.getSource(),
                        childProperty.getAttribute("other:childtable"),
                        false, true);
                ChildTableCache.release(this.connection.getSession(), currentCondition.getValue());
            } catch (Exception e) {
                throw Errors.wrap(e);
            }

            TableMetadata childMeta = ConfigParser.getTable(this.connection,
                    childProperty.getAttribute("other:childtable"));

            for (ChildRow pr : rows) {

                // Each child row needs a column whose property is a key, or building fails with an
                // error naming the child property.
                Property keyField = this.findKeyElement(pr, childMeta);

                if (keyField == null) {
                    throw ProviderErrors.format("You need to specify the key value of the child element {0}!", childProperty.getName());
                }

                String arrayName = childProperty.getAttribute("other:internalname");

                // The row's position in the existing array is looked up by its key value and
                // converted with toInt, using 0 as the default.
                int position = DriverSettings.toInt(
                        this.findPosition(this.jsonValues, arrayName, keyField.getName(), pr.getValue(keyField.getName())), 0);

                this.addChildValues(pr, childMeta, this.patchBuilder, currentCondition.getName(), position, useArray);

            }
        }
    }

    /**
     * Removes entries without a matching property and moves the remaining
     * entries to their transaction paths.
     *
     * @param vectorList   the entries to adjust
     * @param metaTable    the table metadata
     * @param isChild      whether the entries belong to a child element
     * @param childprefix  the prefix of the child field names
     */
    private void adjustVectorEntries(Vector<JsonNode> vectorList, TableMetadata metaTable, boolean isChild, String childprefix)
            throws DataProviderException {
        // At top level a single entry is treated as the wrapping root, so its children are
        // processed instead, and removals edit that child vector in place.
        if (vectorList.size() == 1 && !isChild) {
            vectorList = vectorList.get(0).children;
        }

        // Walking from the end lets removeElementAt drop the current entry without shifting
        // entries not yet visited.
        for (int n = vectorList.size() - 1; n >= 0; n--) {

            // skipped fields
            if (DriverSettings.isEqual(vectorList.get(n).name, "adjustmentreason")
                    || DriverSettings.isEqual(vectorList.get(n).name, "adjustmentdescription")) {
                // These two fields are left exactly as they are, neither moved nor removed, even
                // without a matching property.
                continue;
            }

            // The children vectors are kept by reference for linkAddresses; the entries themselves
            // still go through the matching below.
            if (DriverSettings.isEqual(vectorList.get(n).name, "locationtypes")) {
                locationTypes = vectorList.get(n).children;
            }

            // extract the addresses
            if (DriverSettings.isEqual(vectorList.get(n).name, "addresses")) {
                addresses = vectorList.get(n).children;
            }

            boolean valueFound = false;
            for (Property prop : metaTable.getProperties()) {
                // Child entries match on the prefixed name; e.g. with prefix lines, an entry named
                // qty matches internalname lines_qty.
                if (DriverSettings.isEqual(prop.getAttribute("other:internalname"),
                        (isChild ? childprefix + "_" : "") + vectorList.get(n).name)) {

                    valueFound = true;

                    if (!isChild) {
                        // Top-level entries whose property has no update path are dropped.
                        if (DriverSettings.isNullOrEmpty(prop.getAttribute("other:updatepath"))) {
                            vectorList.removeElementAt(n);
                            break;
                        }

                        // a child element is moved as a whole
                        if (vectorList.get(n).children.size() > 0 && !DriverSettings.isNullOrEmpty(prop.getAttribute("other:childtable"))) {
                            // A child-table entry with children moves all of them from /json to
                            // /json/newTransaction.
                            this.replacePaths(vectorList.get(n).children,
                                    "/json",
                                    "/json/newTransaction");
                            // now change sub-entities, if it is a transactionlines-table!
                            String childTablename = prop.getAttribute("other:childtable");
                            // Only TransactionLines children are adjusted further: each line's
                            // children are passed back in child mode, with the aggregate path
                            // minus its slashes as prefix; e.g. aggregate /lines gives prefix
                            // lines.
                            if (childTablename.equalsIgnoreCase("TransactionLines")) {
                                TableMetadata childTableDefinition = ConfigParser.getTable(this.connection,
                                        childTablename);
                                Vector<JsonNode> vec = vectorList.get(n).children;
                                for (int m = 0; m < vec.size(); m++) {
                                    if (vec.get(m).children.size() > 0) {
                                        this.adjustVectorEntries(vec.get(m).children, childTableDefinition, true,
                                                DriverSettings.replace(prop.getAttribute("other:aggregate"), "/", ""));
                                    }
                                }
                            }
                        } else {
                            // move it to the transaction route
                            vectorList.get(n).path = DriverSettings.replace(vectorList.get(n).path, "/json",
                                    "/json/newTransaction");
                        }
                        // Only the first matching property is applied to a top-level entry.
                        break;
                    } else {
                        // take the path and adjust it

                        String xPath = prop.getAttribute("other:xPath");

                        if (!DriverSettings.isNullOrEmpty(xPath)) {

                            // In child mode the last path segment, the name without its prefix, is
                            // replaced by xPath. Example: path /json/newTransaction/lines/[0]/qty,
                            // internalname lines_qty and xPath quantity/value give oldPath
                            // .../[0]/qty and newPath .../[0]/quantity/value.
                            String txValuePathBefore = vectorList.get(n).path
                                    .substring(0, vectorList.get(n).path.lastIndexOf("/"));

                            String newPath = txValuePathBefore + "/" + xPath;
                            String oldPath = txValuePathBefore + "/"
                                    + DriverSettings.replace(prop.getAttribute("other:internalname"), childprefix + "_", "");

                            // Entries with children have all their descendants' paths rewritten; a
                            // leaf only has its own path changed.
                            if (!DriverSettings.isEqual(oldPath, newPath)) {
                                if (vectorList.get(n).children.size() > 0) {
                                    this.replacePaths(vectorList.get(n).children, oldPath, newPath);
                                } else {
                                    vectorList.get(n).path = DriverSettings.replace(vectorList.get(n).path, oldPath, newPath);
                                }
                            }
                            // When xPath is empty the loop goes on, so a later property with the
                            // same internalname may still apply.
                            break;
                        }
                    }
                }
            }
            // Unmatched top-level entries are removed; unmatched child entries are kept unchanged.
            if (!valueFound && !isChild) {
                vectorList.removeElementAt(n);
            }
        }

    }


    /**
     * Moves each address to the path of its location type.
     */
    private void linkAddresses(Vector<JsonNode> locationTypes, Vector<JsonNode> addresses) {
        String locationTypeEntry, addressEntry;

        // A lone address is always placed under singleLocation, whatever the location types say.
        if (addresses.size() == 1) {
            replacePaths(addresses.get(0).children,
                    "/json/addresses/[0]",
                    "/json/newTransaction/addresses/singleLocation");
        } else {

            // Otherwise each location type moves every address whose id equals its
            // documentAddressId; e.g. a type with code A pointing at the address in slot 1 moves
            // paths under /json/addresses/[1] to /json/newTransaction/addresses/A.
            for (int n = 0; n < locationTypes.size(); n++) {
                // fetch address id and location type of the entry
                addressEntry = findValue(locationTypes.get(n).children, "documentAddressId");
                locationTypeEntry = findValue(locationTypes.get(n).children, "locationTypeCode");

                // Location types without an address id are skipped, and addresses no type refers
                // to keep their original paths.
                if (!DriverSettings.isNullOrEmpty(addressEntry)) {
                    for (int i = 0; i < addresses.size(); i++) {
                        if (DriverSettings.isEqual(findValue(addresses.get(i).children, "id"), addressEntry)) {
                            this.replacePaths(addresses.get(i).children, "/json/addresses/[" + i + "]",
                                    "/json/newTransaction/addresses/" + locationTypeEntry);
                        }

                    }

                }

            }

        }

    }

    /**
     * Returns the value of the first node with that name, or null when none matches.
     */
    private String findValue(Vector<JsonNode> vector, String searchString) {
        for (JsonNode item : vector) {
            if (DriverSettings.isEqual(item.name, searchString)) {
                return item.value;
            }
        }
        return null;
    }

    /**
     * Adds every filter without an operator that is neither a child table
     * nor marked #temp to the patch builder.
     *
     * @param filterList
     * @param patchBuilder
     */
    private void collectDefaults(Hashtable<String, FilterCondition> filterList, PatchBuilder patchBuilder)
            throws DataProviderException {
        Enumeration<String> keys = filterList.keys();

        while (keys.hasMoreElements()) {
            FilterCondition currentCondition = filterList.get(keys.nextElement());

            if ((currentCondition.getOperator() == FilterOperator.NONE)
                    && (DriverSettings.isNullOrEmpty(currentCondition.getProperty().getAttribute("other:childtable")))
                    && !DriverSettings.contains(currentCondition.getValue(), "#temp", true)) {
                patchBuilder.add(currentCondition.getName(), currentCondition.getValue(),
                        ConfigParser.convertType(currentCondition.getProperty().getDataType(), TypeMappings.DEFAULT));
            }

        }
    }

    /**
     * find the key field of a child row
     */
    protected Property findKeyElement(ChildRow pr, TableMetadata childMeta)
            throws DataProviderException {
        // Columns are checked in the row's column order and the first key property wins; null
        // means no column is a key, which expandChildTables turns into an error.
        String[] keyElements = pr.getColumnNames();
        for (String keyName : keyElements) {

            Property prop = childMeta.getProperty(keyName);
            if (prop.isKey()) {
                return prop;
            }
        }
        return null;
    }

}

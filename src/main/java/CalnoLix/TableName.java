/*
 * Holds a table's catalog, schema and name and renders them as dotted text, leaving out parts that
 * are null or empty; instances come only through builder, whose build returns the one instance it
 * wraps.
 */
package CalnoLix;

public class TableName implements Node {
	private final String catalog;
	private final String schema;
	private final String name;

	private TableName(String catalog, String schema, String name) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	public static Builder builder(String catalog, String schema, String name) {
		return new Builder(new TableName(catalog, schema, name));
	}

	public String getCatalog() { return catalog; }
	public String getSchema() { return schema; }
	public String getName() { return name; }

	/** The parts joined by dots: "s.t". */
	public String getQualifiedName() {
		return join(false);
	}

	/** e.g. "[my schema].Companies". */
	public String getFullName() {
		return join(true);
	}

	/**
	 * Dots go only between parts that are present: catalog null, schema s, name t gives s.t; with
	 * quote each part first goes through SqlWriter.identifier.
	 */
	private String join(boolean quote) {
		StringBuilder text = new StringBuilder();
		for (String part : new String[] {catalog, schema, name}) {
			if (!DriverSettings.isNullOrEmpty(part)) {
				text.append(text.length() > 0 ? "." : "").append(quote ? SqlWriter.identifier(part) : part);
			}
		}
		return text.toString();
	}

	public static class Builder {
		private final TableName name;

		private Builder(TableName name) {
			this.name = name;
		}

		public TableName build() {
			return name;
		}
	}
}

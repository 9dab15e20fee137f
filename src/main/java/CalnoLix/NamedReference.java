package CalnoLix;

/**
 * Common base class for column/expression references.
 */
public abstract class NamedReference extends Expression implements NamedItem {

    /**
     * Name of the reference
     */
    private final String name;
    /**
     * Alias of the reference.
     */
    private final String alias;
    /**
     * Indicates whether the reference can be null.
     */
    private final boolean nullable;
    /**
     * Owner of the reference.
     */
    private ColumnSpec owner;

    /**
     * Constructor of NamedReference instances.
     *
     * @param name the name of the reference.
     * @param alias the alias of the reference.
     * @param nullable indicates whether the reference can be null.
     */
    protected NamedReference(String name, String alias, boolean nullable) {
        super();
        this.name = name;
        this.alias = alias;
        this.nullable = nullable;
    }

    public String getName() {
        return this.name;
    }

    public String getAlias() {
        return this.alias;
    }

    /**
     * Returns null here, so getOwnerName and getQualifiedName yield only the bare name unless a
     * subclass supplies a table.
     */
    public TableName getOwnerTable() {
        return null;
    }

    public String getOwnerName() {
        TableName owningTable = this.getOwnerTable();

        String ownerName = null;

        if (owningTable != null) {
            ownerName = owningTable.getName();
        }

        return ownerName;
    }

    public String getQualifiedName() {
        StringBuffer qualName = new StringBuffer();

        TableName owningTable = this.getOwnerTable();

        if (owningTable != null) {
            qualName.append(owningTable.getQualifiedName());
        }

        // The dot is added only when there is a table prefix. Example: table "s.t" with column "c"
        // gives "s.t.c".
        if (qualName.length() > 0) {
            qualName.append(".");
        }

        // The name wins over the alias. With both null, the result is only the prefix, or "".
        if (this.getName() != null) {
            qualName.append(this.getName());
        } else if (this.getAlias() != null) {
            qualName.append(this.getAlias());
        }

        return qualName.toString();
    }

    public Expression getParentRef() {
        return null;
    }

    public boolean isGrouped() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    public SqlValue getDataType() {
        // The type comes from evaluating the parent; with no parent it is the null value.
        Expression parent = this.getParentRef();

        if (parent != null) {
            return parent.evaluate();
        } else {
            return SqlValue.nullValue();
        }
    }

    public Expression getRefTarget() {
        return null;
    }

    public boolean isNullable() {
        return this.nullable;
    }

    /**
     * Returns the owner.
     *
     * @return the owner.
     */
    public ColumnSpec getOwner() {
        return this.owner;
    }

    /**
     * Sets the owner.
     *
     * @param owner the owner.
     */
    public void setOwner(ColumnSpec owner) {
        this.owner = owner;
    }

    /**
     * Accepts a visitor instance.
     *
     * @param visitor the visitor instance.
     * @throws Exception in case of visitor code exceptions.
     */
    public void accept(ReferenceVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    /**
     * Copies the owner from the given reference.
     */
    @Override
    protected void copyFrom(Expression source) {
        // Only the owner is copied. The final name, alias and nullable fields are not copied.
        NamedReference namedRef = (NamedReference) source;
        this.owner = namedRef.owner;
    }

    /**
     * The query the reference belongs to, or null for the statement's own.
     */
    public abstract Query getQuery();

    /**
     * The table name that qualifies the reference, or null.
     */
    public abstract String getTableName();

    /**
     * Returns true if the following name matches this reference.
     *
     * @param name the name to check.
     * @return true if match, false otherwise.
     */
    public abstract boolean matches(String name);
}

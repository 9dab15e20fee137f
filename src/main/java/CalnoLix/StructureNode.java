package CalnoLix;

/**
 * A node of a document structure: its kind, name and depth, and the elements above and below it.
 * A node is itself an element.
 */
abstract class StructureNode implements StructureElement {
    public abstract String getKind();

    @Override
    public abstract String getName();

    public abstract int getDepth();

    public abstract StructureElement getParent();

    public abstract StructureElement getChild();
}

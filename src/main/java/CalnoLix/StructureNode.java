package CalnoLix;

/** A node of a document structure: its kind and depth, and the elements above and below it. */
abstract class StructureNode implements StructureElement {
    public abstract String getKind();

    public abstract int getDepth();

    public abstract StructureElement getParent();

    public abstract StructureElement getChild();
}

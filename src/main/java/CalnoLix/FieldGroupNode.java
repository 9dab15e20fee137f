/*
 * Structure node of kind "FG" at fixed depth 4 that wraps one StructureElement, returning it as
 * both parent and child and taking its name from it.
 */
package CalnoLix;

/**
 * A structural node.
 */
class FieldGroupNode extends StructureNode {

    private StructureElement node;

    public FieldGroupNode(StructureElement node) {
        this.node = node;
    }

    @Override
    public String getKind() {
        return "FG";
    }

    @Override
    public String getName() {
        return this.node.getName();
    }

    @Override
    public int getDepth() {
        return 4;
    }

    @Override
    public StructureElement getParent() {
        return this.node;
    }

    @Override
    public StructureElement getChild() {
        return this.node;
    }
}

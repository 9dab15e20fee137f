package CalnoLix;

/** An element of a document structure, known by its name. */
public interface StructureElement {
    String getName();
}

package CalnoLix;

/**
 * Visits column and subquery references (NamedReference.accept).
 */
public interface ReferenceVisitor {
    void visit(NamedReference reference) throws Exception;
}

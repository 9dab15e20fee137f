package CalnoLix;

/**
 * Another name for DocumentTypes, used where SQL types are mapped to JSON value kinds.
 */
public class TypeMappings extends DocumentTypes {
}

package CalnoLix;

/** Another name for DocumentTypes. */
public class TypeMappings extends DocumentTypes {
}

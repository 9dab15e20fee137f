package CalnoLix;

/** A TextFunction under the name the formatting functions use. */
public interface Formatter extends TextFunction {
}

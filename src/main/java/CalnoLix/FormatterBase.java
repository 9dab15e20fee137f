package CalnoLix;

/** FunctionBase under the name the formatting functions extend. */
public abstract class FormatterBase extends FunctionBase {
}

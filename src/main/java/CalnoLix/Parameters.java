package CalnoLix;

/**
 * The parameters given to Command.execute: a ParameterList under the name the commands use.
 */
public class Parameters extends ParameterList {
    public Parameters() {
    }

    public Parameters(int capacity) {
        super(capacity);
    }
}

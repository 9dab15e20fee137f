package CalnoLix;

/** The parameters given to Command.execute. */
public class Parameters extends ParameterList {
    /**
     * Starts with ParameterList's default capacity of four.
     */
    public Parameters() { }

    public Parameters(int capacity) { super(capacity); }
}

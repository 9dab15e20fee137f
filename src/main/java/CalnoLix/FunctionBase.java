package CalnoLix;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * The SQL functions, each known by its class name without "Function" in upper case
 * (DriverSettings.nameOf), and found by the parser through find(). A function implements
 * ScalarFunction or TextFunction; call() passes it the SQL arguments as text.
 */
public abstract class FunctionBase {
    private static final Map<String, FunctionBase> FUNCTIONS = new TreeMap<String, FunctionBase>(String.CASE_INSENSITIVE_ORDER);

    static {
        for (FunctionBase function : new FunctionBase[] {new AtanFunction(), new CapitalizeFunction(), new FormatFunction(),
            new StyleSpanFunction()}) {
            FUNCTIONS.put(function.getName(), function);
        }
    }

    /** The function of the given SQL name, or null. */
    public static FunctionBase find(String name) {
        return FUNCTIONS.get(name);
    }

    /** The SQL names of the numeric (true) or text (false) functions, comma-separated (DatabaseMetaData). */
    public static String names(boolean numeric) {
        StringBuilder names = new StringBuilder();
        for (FunctionBase function : FUNCTIONS.values()) {
            if (function.isNumeric() == numeric) {
                names.append(names.length() == 0 ? "" : ",").append(function.getName());
            }
        }
        return names.toString();
    }

    public String getName() {
        return DriverSettings.nameOf(this);
    }

    /** Whether the result is a number (a ScalarFunction's) rather than text. */
    public boolean isNumeric() {
        return this instanceof ScalarFunction;
    }

    /** Calls the function with the SQL arguments as text (null for NULL). */
    public String call(String[] args) throws DataProviderException {
        if (this instanceof ScalarFunction) {
            return ((ScalarFunction) this).evaluate(args);
        }
        String value = args.length > 0 ? args[0] : null;
        return ((TextFunction) this).apply(value, args.length > 0 ? Arrays.copyOfRange(args, 1, args.length) : new String[0]);
    }
}

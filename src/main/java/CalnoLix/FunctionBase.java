/*
 * Keeps one shared instance of each SQL function in a registry whose names ignore case, filled
 * once when the class loads. Lookups and the comma-separated name lists go through that registry.
 * call sends scalar functions their arguments whole through evaluate, and gives text functions the
 * first argument apart from the rest through apply.
 */
package CalnoLix;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** The SQL functions, known by class name without "Function" (e.g. ATAN). */
public abstract class FunctionBase {
	private static final Map<String, FunctionBase> FUNCTIONS = new TreeMap<String, FunctionBase>(String.CASE_INSENSITIVE_ORDER);

	static {
		for (FunctionBase function : new FunctionBase[] {new AtanFunction(), new CapitalizeFunction(), new FormatFunction(),
			new StyleSpanFunction()}) {
			FUNCTIONS.put(function.getName(), function);
		}
	}

	public static FunctionBase find(String name) {
		return FUNCTIONS.get(name);
	}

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

	public boolean isNumeric() {
		return this instanceof ScalarFunction;
	}

	/** Arguments as text, null for NULL. */
	public String call(String[] args) throws DataProviderException {
		if (this instanceof ScalarFunction) {
			return ((ScalarFunction) this).evaluate(args);
		}
		// For args ("a", "b") apply gets "a" and ["b"]; for no args it gets null and an empty
		// array, since Math.min keeps the copy range within bounds.
		return ((TextFunction) this).apply(args.length > 0 ? args[0] : null, Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
	}
}

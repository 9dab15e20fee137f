/*
 * Computes the arctangent of one numeric argument given as text and returns the result, in
 * radians, as a string.
 */
package CalnoLix;

public class AtanFunction extends FunctionBase implements ScalarFunction {
	@Override
	public String evaluate(String[] args) throws ODataException {
		if (args.length != 1) {
			throw FunctionErrors.invalidArguments("ATAN", "You must set one parameter.", new Object[0]);
		}
		double[] doubleValue = new double[1];
		if (!NumberParser.tryParse(args[0], doubleValue)) {
			NumberParser.reportInvalid("ATAN", args[0]);
		}

		// Concatenating with an empty string gives the Java double text form, such as
		// 0.7853981633974483 for an input of 1.
		return "" + Math.atan(doubleValue[0]);
	}
}

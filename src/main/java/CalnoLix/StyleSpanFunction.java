/*
 * Text function that wraps the value in an HTML span whose style attribute is the first parameter,
 * inserted unchanged.
 */
package CalnoLix;

public class StyleSpanFunction extends FunctionBase implements TextFunction {

    @Override
    public String apply(String value, String[] params) throws DataProviderException {
        if (params.length < 1) {
            throw new DataProviderException(DriverSettings.nameOf(this), "You must set one parameter.");
        }
        return "<span style=" + params[0] + ">" + value + "</span>";
    }
}

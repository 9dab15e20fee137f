/*
 * Text function that parses the target as a date and renders it as text relative to a reference
 * date; any failure surfaces as a DataProviderException named after this function.
 */
package CalnoLix;

public class FormatFunction extends FunctionBase implements TextFunction {

    @Override
    public String apply(String target, String[] params) throws DataProviderException {
        DateUtils reference = null;
        String calendar = null;
        try {
            reference = DateUtils.now();
            if (params != null) {
                if (params.length > 1) {
                    calendar = params[1];
                }
                // An absent or empty first parameter keeps the current time as the reference; the
                // optional second parameter names the calendar used for both date parses.
                if (params.length > 0) {
                    if (!DriverSettings.isEmpty(params[0])) {
                        reference = DateUtils.parse(params[0], calendar);
                    }
                }
            }
            return DriverSettings.toText(DriverSettings.parseDate(target, DateUtils.now(), calendar).relativeTo(reference));
        } catch (Exception e) {
            throw new DataProviderException(DriverSettings.nameOf(this), DriverSettings.messageOf(e));
        }
    }
}

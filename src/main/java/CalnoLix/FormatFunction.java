package CalnoLix;

public class FormatFunction extends FunctionBase implements TextFunction {

    @Override
    public String apply(String target, String[] params) throws DataProviderException {
        DateUtils targetFormat = null;
        String calendar = null;
        try {
            targetFormat = DateUtils.now();
            if (params != null) {
                if (params.length > 1) {
                    calendar = params[1];
                }
                if (params.length > 0) {
                    if (!DriverSettings.isEmpty(params[0])) {
                        targetFormat = DateUtils.parse(params[0], calendar);
                    }
                }
            }
            return DriverSettings.toText(DriverSettings.parseDate(target, DateUtils.now(), calendar).relativeTo(targetFormat));
        } catch (Exception e) {
            throw new DataProviderException(DriverSettings.nameOf(this), DriverSettings.messageOf(e));
        }
    }
}

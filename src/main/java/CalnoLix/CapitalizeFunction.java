/*
 * Formatter that upper-cases the first character when it is a letter and returns the rest
 * unchanged; null or empty input yields an empty string.
 */
package CalnoLix;

/**
 * Capitalize first letter of a string
 */
public class CapitalizeFunction extends FormatterBase implements Formatter {

    @Override
    public String apply(String value, String[] parameters) throws DataProviderException {

        // is it empty?
        if (DriverSettings.isNullOrEmpty(value)) {
            return "";
        }

        char firstChar = value.charAt(0);
        if (Character.isLetter(firstChar)) {
            firstChar = Character.toUpperCase(firstChar);
        }

        // Example: "éclair" becomes "Éclair", while "1st" stays "1st".
        return firstChar + value.substring(1);

    }

}

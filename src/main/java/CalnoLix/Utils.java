package CalnoLix;

/**
 * The name some classes use for the static helpers of DriverSettings.
 */
public class Utils extends DriverSettings {
}

package CalnoLix;

/** The area a logged line belongs to; forSource names it for one provider, e.g. "Backup/Avalara". */
public enum LogCategory {
    BACKUP("Backup"), TRANSACTION("Transaction");

    private final String label;

    LogCategory(String label) { this.label = label; }

    public String forSource(String source) {
        // A null or empty source gives the label alone, e.g. "Backup".
        return DriverSettings.isNullOrEmpty(source) ? label : label + "/" + source;
    }
}

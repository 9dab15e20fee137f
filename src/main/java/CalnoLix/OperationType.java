package CalnoLix;

/** The kind of request a statement makes of the service. */
public enum OperationType {
    /**
     * Requests default to SELECT; applyFilters treats DELETE and the changes differently.
     */
    SELECT, INSERT, UPDATE, DELETE
}

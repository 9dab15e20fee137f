package CalnoLix;

/** Another name for the DatabaseSession a statement runs on. */
public interface DbConnection {
}

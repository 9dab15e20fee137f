package CalnoLix;

/**
 * The name the backup handlers use for the command a backup is made for; every Command is one.
 */
public interface CommandSpec {
}

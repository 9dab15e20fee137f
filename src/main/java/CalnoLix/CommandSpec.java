package CalnoLix;

/** The command a backup is made for (BackupTableHandler); every Command is one. */
public interface CommandSpec {
}

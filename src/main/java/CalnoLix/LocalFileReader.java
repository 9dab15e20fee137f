package CalnoLix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Reads a local file whose content a request sends (a batch file's FileLocalPath). */
public class LocalFileReader {
    /** The file's UTF-8 text (form: callers pass 2, text). */
    public static String readContent(ServiceContext context, String path, int form) throws DataProviderException {
        if (DriverSettings.isNullOrEmpty(path)) {
            // When the context has no table, the message names an empty table.
            throw ProviderErrors.create("No file path was given for {0}.", context.getTable() == null ? "" : context.getTable().getName());
        }
        try {
            // The whole file is read into memory and decoded as UTF-8; bytes that are not valid
            // UTF-8 become replacement characters.
            return new String(Files.readAllBytes(Path.of(path)), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            throw ProviderErrors.create("The file {0} cannot be read: {1}", path, DriverSettings.messageOf(e));
        }
    }
}

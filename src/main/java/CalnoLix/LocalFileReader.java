package CalnoLix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

/**
 * Reads a local file whose content a request sends (a batch file's FileLocalPath).
 */
public class LocalFileReader {
    /** The content as Base64 text. */
    public static final int BASE64 = 1;
    /** The content as UTF-8 text. */
    public static final int TEXT = 2;

    /** The file's content in the given form (BASE64 or TEXT); the context names the table in errors. */
    public static String readContent(ServiceContext context, String path, int form) throws DataProviderException {
        if (DriverSettings.isNullOrEmpty(path)) {
            throw ProviderErrors.create("No file path was given for {0}.", context.getTable() == null ? "" : context.getTable().getName());
        }
        try {
            byte[] content = Files.readAllBytes(Path.of(path));
            return form == BASE64 ? Base64.getEncoder().encodeToString(content) : new String(content, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            throw ProviderErrors.create("The file {0} cannot be read: {1}", path, DriverSettings.messageOf(e));
        }
    }
}

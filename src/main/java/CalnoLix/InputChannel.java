package CalnoLix;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * What feeds a stream stage: the header id of the coder that reads it and the source of its
 * bytes.
 */
class InputChannel
{
    final long id;
    private final InputStream source;

    InputChannel(long id, InputStream source)
    {
        this.id = id;
        this.source = source;
    }

    /**
     * Reads like InputStream.read, giving -1 at the end; I/O errors are thrown unchecked.
     */
    int read(byte[] buffer, int offset, int length)
    {
        try
        {
            // This may return fewer than length bytes, and returns 0 when length is 0.
            return source.read(buffer, offset, length);
        }
        catch (IOException e)
        {
            // The IOException is wrapped so read needs no throws clause; it stays reachable as the
            // cause.
            throw new UncheckedIOException(e);
        }
    }
}

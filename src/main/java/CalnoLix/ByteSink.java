/*
 * Declares a seekable byte destination that also reports its position and size and offers an
 * OutputStream view.
 */
package CalnoLix;

import java.io.OutputStream;

interface ByteSink {
    void write(final byte[] data, final int offset, final int length);
    long position();
    void seek(final long position);
    OutputStream outputStream();
    long size();
}

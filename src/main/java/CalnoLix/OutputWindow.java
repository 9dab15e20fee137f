package CalnoLix;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The circular history buffer of the LZ decoder. Bytes are written to the stream each time the
 * buffer wraps and on flush. Distances count back from the last byte, so distance 0 is the byte
 * written last.
 */
class OutputWindow {
    private byte[] buffer;
    private int windowSize;
    private int pos;
    private int streamPos;
    private OutputStream stream;

    public void create(int windowSize) {
        // The buffer is reused when the size is unchanged; old bytes stay, but pos restarts at 0.
        if (buffer == null || this.windowSize != windowSize) {
            buffer = new byte[windowSize];
        }
        this.windowSize = windowSize;
        pos = 0;
        streamPos = 0;
    }

    public void setStream(OutputStream stream) {
        this.stream = stream;
    }

    public void releaseStream() throws IOException {
        flush();
        stream = null;
    }

    /**
     * Starts a new stream. A solid start keeps the history of the previous one.
     */
    public void init(boolean solid) {
        if (!solid) {
            streamPos = 0;
            pos = 0;
        }
    }

    public void flush() throws IOException {
        // Writes only the bytes since the last flush. The stream must be set whenever there are
        // any.
        int size = pos - streamPos;
        if (size == 0) {
            return;
        }
        stream.write(buffer, streamPos, size);
        // At the end of the buffer, writing wraps to the start.
        if (pos >= windowSize) {
            pos = 0;
        }
        streamPos = pos;
    }

    public void copyBlock(int distance, int len) throws IOException {
        // Distance 0 is pos - 1. With windowSize 8, pos 2 and distance 3, from is -2 + 8 = 6.
        int from = pos - distance - 1;
        if (from < 0) {
            from += windowSize;
        }
        for (; len > 0; len--) {
            // Copies one byte at a time, so a length past the distance repeats the run. Distance 0
            // with len 4 repeats the last byte four times.
            if (from >= windowSize) {
                from = 0;
            }
            buffer[pos++] = buffer[from++];
            // Flushed before wrapping, so no byte is overwritten before it is written out.
            if (pos >= windowSize) {
                flush();
            }
        }
    }

    public void putByte(byte b) throws IOException {
        buffer[pos++] = b;
        if (pos >= windowSize) {
            flush();
        }
    }

    public byte getByte(int distance) {
        // distance must be below windowSize.
        int at = pos - distance - 1;
        if (at < 0) {
            at += windowSize;
        }
        return buffer[at];
    }
}

package app.io;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

/**
 * Destination for bytes taken from a Buffer, with its own timeout.
 */
public interface Sink extends Closeable, Flushable {
    void write(Buffer source, long byteCount) throws IOException;

    @Override void flush() throws IOException;

    /** Returns the timeout for this sink. */
    Timeout timeout();

    @Override void close() throws IOException;
}

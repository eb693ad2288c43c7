package app.io;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

public interface Source extends Closeable {
    /**
     * Producer of bytes read into a Buffer, with its own timeout.
     */
    long read(Buffer sink, long byteCount) throws IOException;

    /** Returns the timeout for this source. */
    Timeout timeout();

    @Override void close() throws IOException;
}

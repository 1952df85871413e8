package com.prisario.photoeditor.manager.save;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Where a save task writes one picture to.
 */
public interface OutputWriter {

    /**
     * The stream to write the picture to, or null when there is nowhere to write it.
     */
    OutputStream openStream() throws IOException;

    /**
     * Closes out (which may be null); ok tells whether the picture was written whole, else what
     * was begun is removed.
     */
    void close(OutputStream out, boolean ok);
}

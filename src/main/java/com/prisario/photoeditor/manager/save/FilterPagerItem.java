package com.prisario.photoeditor.manager.save;

import android.media.MediaScannerConnection;

import com.lb.library.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the picture straight to its file, then has the media store scan it so that galleries
 * list it. A picture not written whole is deleted.
 */
public class FilterPagerItem implements OutputWriter {

    protected final SaveOutput output;

    public FilterPagerItem(SaveOutput output) {
        this.output = output;
    }

    @Override
    public OutputStream openStream() throws IOException {
        return new FileOutputStream(output.getPath());
    }

    @Override
    public void close(OutputStream out, boolean ok) {
        IoUtils.close(out);
        if (ok) {
            MediaScannerConnection.scanFile(output.getContext(), new String[]{output.getPath()},
                    new String[]{output.getMimeType()}, null);
        } else {
            new File(output.getPath()).delete();
        }
    }
}

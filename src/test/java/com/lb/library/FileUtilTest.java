package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The draft list lives in a file that is created if missing, read back and rewritten.
 */
public class FileUtilTest {

    @Test
    public void createFileKeepsOrReplacesContentAndDeleteRemovesFolders() throws IOException {
        File dir = Files.createTempDirectory(new File("target").toPath(), "fileutil").toFile();
        File file = new File(dir, "a/b/config");

        assertTrue(FileUtil.createFile(file.getPath(), false));
        assertTrue(IoUtils.writeString("[1]", file));
        assertTrue(FileUtil.createFile(file.getPath(), false));
        assertEquals("[1]", IoUtils.readString(new FileInputStream(file)));
        assertTrue(FileUtil.createFile(file.getPath(), true));
        assertEquals("", IoUtils.readString(new FileInputStream(file)));

        FileUtil.clearDirectory(dir);
        assertTrue(dir.exists());
        assertFalse(new File(dir, "a").exists());
        assertTrue(FileUtil.delete(dir));
        assertFalse(dir.exists());
    }
}

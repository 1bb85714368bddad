/*
 * Plain JUnit tests of ZipUtils in a TemporaryFolder. zipFolder must write the named archive into
 * a destination folder whose path begins with the source folder's path, and unzip must throw
 * IOException on an archive cut in half.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void packZipGoesToASiblingFolderWhoseNameStartsLikeThePacks() throws Exception {
        File pack = tmp.newFolder("pack");
        Files.write(new File(pack, "sticker_1.webp").toPath(), new byte[]{1, 2, 3});
        // The destination "pack-upload" sits beside "pack" and starts with its full path; the
        // archive must still hold the sticker entry.
        String dest = pack.getPath() + "-upload";
        ZipUtils.zipFolder(pack.getPath(), dest, "pack.zip");
        try (ZipFile zip = new ZipFile(new File(dest, "pack.zip"))) {
            assertEquals("sticker_1.webp", zip.entries().nextElement().getName());
        }
    }

    @Test
    public void truncatedArchiveFailsTheUnzip() throws Exception {
        File zip = tmp.newFile("sticker.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("sticker_1.webp"));
            // Seeded random bytes barely compress, so the entry data stays large and cutting the
            // file in half loses part of it along with the end of the archive.
            byte[] data = new byte[4096];
            new java.util.Random(1).nextBytes(data);
            out.write(data);
        }
        byte[] bytes = Files.readAllBytes(zip.toPath());
        Files.write(zip.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        assertThrows(IOException.class, () -> ZipUtils.unzip(zip, tmp.newFolder("imgs").getPath()));
    }
}

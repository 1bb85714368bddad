/*
 * Provides file-system helpers that extract zip archives, build zip archives from a file or
 * folder, delete or size folder trees, and create directories. Extraction streams each entry into
 * a file under the target folder and skips entries whose resolved path would land outside it.
 * Compression walks the source tree recursively and names each entry by its path relative to the
 * source's parent or root folder.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. It stops at the
     * first child that cannot be deleted and returns false, leaving the remaining files in place.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                if (!deleteRecursive(child)) {
                    return false;
                }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Returns true if anything already exists at the path. Otherwise it returns the result of
     * mkdirs, which also creates missing parent folders.
     */
    public static boolean ensureDir(File dir) {
        if (dir.exists()) {
            return true;
        }
        return dir.mkdirs();
    }

    /**
     * 解压文件到指定目录
     * 解压后的文件名，和之前一个文件名相同
     *
     * @param source        待解压缩的zip文件
     * @param outPathString 解压缩后的存放指定文件夹
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void unzip(File source, String outPathString) throws IOException {
        InputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        FileOutputStream outputStream = null;

        // Creates the target folder with any missing parents before any entry is written.
        File file = new File(outPathString);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            inputStream = new FileInputStream(source);
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry;

            // The trailing separator keeps a sibling such as /out2 from passing the prefix check
            // meant for /out.
            String canonicalOutPath = file.getCanonicalPath() + File.separator;
            zipEntry = zipInputStream.getNextEntry();
            // A single 1 MiB buffer is reused for every entry.
            byte[] buffer = new byte[1024 * 1024];
            while (null != zipEntry) {

                // 跳过会解压到目标文件夹之外的条目
                if (!new File(outPathString + File.separator + zipEntry.getName()).getCanonicalPath()
                        .startsWith(canonicalOutPath)) {
                    zipEntry = zipInputStream.getNextEntry();
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    //获取zipEntry的名字
                    String zipEntryName = zipEntry.getName();
                    zipEntryName = outPathString + File.separator + zipEntryName;
                    File newFile = new File(zipEntryName);
                    newFile.mkdirs();
                } else {
                    File newFile = new File(outPathString + File.separator + zipEntry.getName());
                    // An archive may list a file without a separate entry for its folder, so the
                    // parent is created here.
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();
                    }
                    newFile.createNewFile();
                    try {
                        outputStream = new FileOutputStream(newFile);
                        int len;
                        // read returns -1 at the end of the current entry, so this loop copies
                        // only that entry's bytes.
                        while ((len = zipInputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, len);
                        }
                    } finally {
                        try {
                            // Each entry's stream is closed before the next entry is opened, so at
                            // most one output file is open at a time.
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
                // Moves to the next entry; getNextEntry returns null after the last one, which
                // ends the loop.
                zipEntry = zipInputStream.getNextEntry();
            }
        } catch (IOException e) {
            // A corrupt archive or a full disk fails the extraction, so no caller goes on with
            // missing files.
            throw e;
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 以 / 为分隔符，获取文件名
     * 所以：如果有文件名勿带有 / 会出现问题
     *
     * @param urlStr string
     * @return 文件名
     */
    public static String getFileName(String urlStr) {
        // "dir/sub/pic.gif" gives "pic.gif". Without a slash, lastIndexOf gives -1, so index 0
        // returns the whole string. A trailing slash gives an empty string.
        return urlStr.substring(urlStr.lastIndexOf('/') + 1);
    }

    /**
     * 递归 计算文件／文件夹的大小
     *
     * @param fileOrDirectory 文件／文件夹
     * @return 大小(多少个字节)
     */
    public static long sizeOf(File fileOrDirectory) {
        // Sums file lengths through every level of nesting. Directories add nothing themselves, so
        // an empty folder has size 0.
        long size = 0;
        if (fileOrDirectory.isDirectory()) {
            for (File file : fileOrDirectory.listFiles()) {
                size += sizeOf(file);
            }
        } else {
            size = fileOrDirectory.length();
        }
        return size;
    }

    /**
     * 递归压缩文件
     *
     * @param parentPath 文件路径
     * @param file       源文件
     * @param zos        ZipOutputStream 流
     * @throws IOException
     */
    private static void addToZip(String parentPath, File file, ZipOutputStream zos) throws IOException {
        // A null file adds nothing to the archive.
        if (file == null) {
            return;
        }
        if (file.isFile()) {//判断是否为文件
            int bufferSize = 1024;
            byte[] buf = new byte[bufferSize];
            String filePath = file.getAbsolutePath();
            // This strips the parent path and one separator. With parent "/data/src", the file
            // "/data/src/a/b.png" becomes the entry "a/b.png". If the parent is not found in the
            // path, the absolute path is used as the entry name.
            if (filePath.indexOf(parentPath) != -1) {
                filePath = filePath.substring(parentPath.length() + File.separator.length());
            }
            ZipEntry ze = new ZipEntry(filePath);
            zos.putNextEntry(ze);
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            try {
                int read;
                while ((read = bis.read(buf, 0, bufferSize)) != -1) {
                    zos.write(buf, 0, read);
                }
            } finally {
                bis.close();
            }
            // The entry is closed after its bytes are written, which must happen before the next
            // putNextEntry.
            zos.closeEntry();
        } else {
            // Folders get no entry of their own, so an empty folder leaves nothing in the archive.
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                //递归压缩文件夹
                addToZip(parentPath, files[i], zos);

            }
        }
    }

    /**
     * 压缩文件
     *
     * @param sourcePath 源文件路径
     * @param destDir    目标路径
     * @param zipName    zip文件名称
     * @throws Exception
     */
    public static void zipFolder(String sourcePath, String destDir, String zipName) throws Exception {
        // The zip is written to destDir/zipName, replacing any file already at that path.
        ZipOutputStream zos = null;
        try {
            File sourceFile = new File(sourcePath);
            // Rejects a destination inside the source folder, where the new zip would be collected
            // into itself. The separators keep a sibling such as /data/src2 apart from /data/src.
            if (sourceFile.isDirectory() && (destDir + File.separator).startsWith(sourcePath + File.separator)) {
                throw new Exception("压缩文件保存的路径是否为源文件路径的子文件夹");
            }
            File destFile = new File(destDir);
            // A missing destination folder is created, along with any missing parents.
            if (!destFile.exists() || !destFile.isDirectory()) {
                destFile.mkdirs();
            }
            String destPath = destDir + File.separator + zipName;
            File zipFile = new File(destPath);
            CheckedOutputStream cos = new CheckedOutputStream(new FileOutputStream(zipFile), new CRC32());
            zos = new ZipOutputStream(cos);

            // For a single file, the file's own folder becomes the base path. "/data/a.gif" zips
            // under the base "/data" as the entry "a.gif".
            if (sourceFile.isFile()) {
                //因为是压缩文件所以需要减一层目录
                int index = sourcePath.lastIndexOf(File.separator);
                if (index != -1) {
                    sourcePath = sourcePath.substring(0, index);
                }
            }
            addToZip(sourcePath, sourceFile, zos);
            zos.flush();
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                // Closing the zip stream writes the archive's central directory, so an archive
                // that is never closed cannot be read.
                if (zos != null) {
                    zos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}

/*
 * Unpacks a gzip-compressed tar stream into a directory and returns every file and directory it
 * created, in archive order. extract layers buffering, gzip decoding and tar reading over the
 * input, checks each entry's resolved path with isInsideDirectory before anything reaches disk,
 * and streams file bodies through writeStream. The tar stream is closed both after the last entry
 * and before the out-of-directory exception is thrown.
 */
package com.eldavik.im.core.util;

import com.eldavik.im.core.support.TaggedLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ArchiveExtractor {

    /**
     * Opens the file and hands it straight to extract, so the file must hold gzip-compressed tar
     * data.
     */
    public static List<File> extractZip(File archive, File destination) throws IOException {
        FileInputStream inputStream = new FileInputStream(archive);
        return extract(inputStream, destination);
    }

    public static List<File> extract(InputStream inputStream, File destination) throws IOException {
        List<File> extractedFiles = new ArrayList<File>();

        if (!destination.exists()) {
            destination.mkdirs();
        }

        org.apache.commons.compress.archivers.tar.TarArchiveInputStream archiveInputStream = new org.apache.commons.compress.archivers.tar.TarArchiveInputStream(
                new org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream(new BufferedInputStream(inputStream)));
        org.apache.commons.compress.archivers.tar.TarArchiveEntry entry = archiveInputStream.getNextTarEntry();

        while (entry != null) {
            // Entry names are relative paths that may contain ".." segments, so the joined file is
            // checked before anything is created or written.
            File extractedFile = new File(destination, entry.getName());

            if (!isInsideDirectory(destination, extractedFile)) {
                archiveInputStream.close();
                throw new IOException("Archive entry is outside of the target directory: " + entry.getName());
            }

            TaggedLogger.getInstance().debug("ExtractUtil", "extracted file: " + extractedFile);

            // Directory entries only create folders. Every other entry is treated as file content,
            // and writeStream stops at the end of the current entry because TarArchiveInputStream
            // returns -1 at each entry boundary.
            if (entry.isDirectory()) {
                extractedFile.mkdirs();
            } else {
                writeStream(archiveInputStream, extractedFile);
            }

            extractedFiles.add(extractedFile);
            entry = archiveInputStream.getNextTarEntry();
        }

        archiveInputStream.close();

        return extractedFiles;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so for destination /d an
     * entry named "../x" resolves to /x and is rejected. The separator is appended to stop a
     * sibling such as /dx from passing as a prefix match, and the destination itself counts as
     * inside.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String directoryPath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;
        return filePath.equals(directoryPath) || filePath.startsWith(prefix);
    }

    /**
     * Creates missing parent folders because an archive may list a file before its folder entry,
     * or with no folder entry at all. An existing file at the path is overwritten.
     */
    private static void writeStream(InputStream inputStream, File destinationFile) throws IOException {
        if (!destinationFile.getParentFile().exists()) {
            destinationFile.getParentFile().mkdirs();
        }

        if (!destinationFile.exists()) {
            destinationFile.createNewFile();
        }

        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

        byte[] buffer = new byte[4096];

        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }

        outputStream.close();
    }

}

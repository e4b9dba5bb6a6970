package com.prirofen.sdk.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks downloaded game archives into a target folder, reporting the bytes written. Clearing
 * running stops an unpack between two blocks.
 */
public class FileUtils {

    public boolean running = false;

    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * Progress of one unpack: the archive's unpacked size and the bytes written so far.
     */
    public interface OnUnZipChange {
        void onUnZipChange(Long zipFileTotalSize, Long wirteSize, String gameId);

        void onUnZipComplete(Long totalSize, String gameId);
    }

    /**
     * The target folder has less free space than the archive needs.
     */
    public static class MemoryshortageException extends Exception {
        public MemoryshortageException(String message) {
            super(message);
        }
    }

    /**
     * Unpacks a large archive whose unpacked size the caller already knows (onZipSize); a size of
     * 0 or less is read from the archive instead.
     */
    public void unzipFile(String targetPath, String sourcePath, String gameId, Long onZipSize,
                          OnUnZipChange onUnZipChange) throws IOException, MemoryshortageException {
        unzip(targetPath, sourcePath, gameId, onZipSize == null ? 0 : onZipSize, onUnZipChange);
    }

    /**
     * Unpacks an archive, taking its unpacked size from the archive's entries.
     */
    public void unzipFile1(String targetPath, String sourcePath, String gameId,
                           OnUnZipChange onUnZipChange) throws IOException, MemoryshortageException {
        unzip(targetPath, sourcePath, gameId, 0, onUnZipChange);
    }

    private void unzip(String targetPath, String sourcePath, String gameId, long knownSize,
                       OnUnZipChange onUnZipChange) throws IOException, MemoryshortageException {
        ZipFile zipFile = new ZipFile(sourcePath);
        try {
            long totalSize = knownSize;
            if (totalSize <= 0) {
                Enumeration<? extends ZipEntry> sizes = zipFile.entries();
                while (sizes.hasMoreElements()) {
                    long size = sizes.nextElement().getSize();
                    if (size > 0) {
                        totalSize += size;
                    }
                }
            }
            File target = new File(targetPath);
            if (!target.exists()) {
                target.mkdirs();
            }
            if (target.getUsableSpace() < totalSize) {
                throw new MemoryshortageException("need " + totalSize + " bytes in " + targetPath);
            }
            long writeSize = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements() && running) {
                ZipEntry entry = entries.nextElement();
                File file = new File(target, entry.getName());
                String targetCanonical = target.getCanonicalPath();
                String fileCanonical = file.getCanonicalPath();
                if (!fileCanonical.equals(targetCanonical)
                        && !fileCanonical.startsWith(targetCanonical + File.separator)) {
                    throw new IOException("entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    int len;
                    while (running && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        writeSize += len;
                        if (onUnZipChange != null) {
                            onUnZipChange.onUnZipChange(totalSize, writeSize, gameId);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
            if (!running) {
                throw new IOException("unzip stopped: " + sourcePath);
            }
            if (onUnZipChange != null) {
                onUnZipChange.onUnZipComplete(totalSize, gameId);
            }
        } finally {
            zipFile.close();
        }
    }
}

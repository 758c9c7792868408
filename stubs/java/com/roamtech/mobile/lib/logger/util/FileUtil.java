/*
 * Stand-in for the maker's private logger library's file helper (com.roamtech.mobile.lib), which
 * the snapshot lacks: zips a file or folder into a stream.
 */
package com.roamtech.mobile.lib.logger.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtil {
    private FileUtil() {
    }

    /** Zips {@code srcPath} into {@code out}; {@code keepDirStructure} keeps the folder paths. */
    public static void toZip(String srcPath, OutputStream out, boolean keepDirStructure) throws IOException {
        File src = new File(srcPath);
        ZipOutputStream zip = new ZipOutputStream(out);
        add(zip, src, src.getName(), keepDirStructure);
        zip.finish();
    }

    private static void add(ZipOutputStream zip, File file, String name, boolean keepDirStructure) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) return;
            for (File child : children) {
                add(zip, child, keepDirStructure ? name + "/" + child.getName() : child.getName(), keepDirStructure);
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) zip.write(buffer, 0, n);
        }
        zip.closeEntry();
    }
}

package com.app.china.base.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File and folder chores.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Writes the bytes over the file, creating its folder when missing.
     */
    public static void writeResToFile(byte[] data, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
            createFileFoler(parent);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            L.e(e);
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    L.e(e);
                }
        }
    }

    /**
     * Deletes everything inside the folder; the folder itself stays.
     */
    public static void clearFolder(File folder) {
        File[] children = folder.listFiles();
        if (children == null)
            return;
        for (File f : children) {
            if (f.isDirectory())
                clearFolder(f);
            if (!f.delete())
                L.w("file", "can not delete", f.getAbsolutePath());
        }
    }

    /**
     * Total bytes of the files in the folder and its subfolders.
     */
    public static long getFolderSize(File folder) {
        File[] children = folder.listFiles();
        if (children == null)
            return folder.isFile() ? folder.length() : 0;
        long size = 0;
        for (File f : children)
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        return size;
    }

    /**
     * The text after the last dot of the name, or "" when it has none.
     */
    public static String getFileAppendix(String fileName) {
        int i = fileName.lastIndexOf('.');
        return i < 0 ? "" : fileName.substring(i + 1);
    }

    public static void createFileFoler(File folder) {
        if (!folder.mkdirs() && !folder.isDirectory())
            L.w("file", "can not create folder", folder.getAbsolutePath());
    }
}

/*
 * Measures and empties the app's internal cache folder, and its external cache folder only while
 * external storage is mounted. Both jobs walk the file tree recursively: the size sums file
 * lengths, and deletion removes each entry's contents before the entry itself.
 */
package com.dradalia.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal cache and external cache).
 */
public class DataCleanManager {

    /**
     * @return the size of both cache folders, e.g. "0K", "12.50KB", "3.20MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Deletes everything inside both cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are deleted first because a folder that still has entries cannot be
            // deleted; on a plain file this call returns at once.
            deleteContents(file);
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing path counts as 0 bytes, so an unavailable cache folder adds nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        // Units step by 1024: 5,000 bytes is 4.88 KB and gives "4.88KB", while anything under
        // 1,024 bytes shows as "0K".
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", gb);
    }
}

/*
 * Measures and empties the context's internal cache folder and, when the context returns one, its
 * external cache folder. Both public methods walk the trees recursively. Sizes are summed in bytes
 * and passed to StorageUtils for display text. Clearing removes everything below each folder but
 * not the folder itself.
 */
package util;

import android.content.Context;

import java.io.File;

import download.StorageUtils;

/** Size and clearing of the app's cache folders (internal and, when present, external). */
public class CacheUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = folderSize(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += folderSize(context.getExternalCacheDir());
        }
        return StorageUtils.formatFileSize(size);
    }

    /** Deletes the contents of both cache folders; the folders stay. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A path that is missing counts as 0, and so does a folder that cannot be listed.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File f : children) {
                size += folderSize(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            // Children are deleted first because File.delete fails on a folder that is not empty.
            // A failed delete is not reported.
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}

/*
 * Two static helpers that keep no state. One copies a folder tree out of the app's assets into a
 * directory on disk, recursing into each subfolder. The other reports whether every given name
 * exists in a directory.
 */
package io.dcloud.uniplugin.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * True when every name exists in dir.
     */
    public static boolean checkFilesExist(Context context, String dir, String[] names) {
        // Returns false at the first missing name; an empty names array returns true.
        for (String name : names) {
            if (!new File(dir, name).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the asset folder assetDir, with its subfolders, into destDir, creating the folders.
     */
    public static void copyFolderFromAssets(Context context, String assetDir, String destDir) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetDir);
            // mkdirs also makes missing parent folders. Its result is ignored, so a folder that
            // can't be made shows up later as an IOException when a file in it is opened.
            new File(destDir).mkdirs();
            for (String name : names) {
                String assetPath = assetDir + "/" + name;
                String[] children = assets.list(assetPath);
                // A path whose listing has entries is treated as a folder; any other path is
                // opened as a file.
                if (children != null && children.length > 0) {
                    copyFolderFromAssets(context, assetPath, destDir + "/" + name);
                    continue;
                }
                try (InputStream in = assets.open(assetPath);
                     OutputStream out = new FileOutputStream(new File(destDir, name))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // Each recursion level catches its own IOException. A failure logs and skips only the
            // remaining names of that folder, and files already copied stay.
            Log.e(TAG, "复制assets文件失败: " + e.getMessage());
        }
    }
}

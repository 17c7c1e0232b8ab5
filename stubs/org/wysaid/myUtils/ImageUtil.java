/*
 * Stand-in for org.wysaid's ImageUtil (part of a filter library that no registry here serves):
 * writes a bitmap as a JPEG under FileUtil.getPath().
 */
package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    public static final String LOG_TAG = "ImageUtil";

    /** Returns the new file's path, or null when it cannot be written. */
    public static String saveBitmap(Bitmap bmp) {
        String path = FileUtil.getPath() + "/" + System.currentTimeMillis() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(LOG_TAG, "saveBitmap failed: " + e);
            return null;
        }
        return path;
    }
}

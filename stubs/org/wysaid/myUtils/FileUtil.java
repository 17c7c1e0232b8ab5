/*
 * Stand-in for org.wysaid's FileUtil (part of a filter library that no registry here serves): the
 * folder under external storage where photos and videos are written.
 */
package org.wysaid.myUtils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    public static String getPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "libCGE");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

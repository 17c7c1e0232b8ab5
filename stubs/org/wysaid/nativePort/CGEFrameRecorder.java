/*
 * Stand-in for org.wysaid's CGEFrameRecorder (the native frame recorder of a filter library that no
 * registry here serves): it logs the native filter that it is given.
 */
package org.wysaid.nativePort;

import android.util.Log;

public class CGEFrameRecorder {
    public static final String LOG_TAG = "CGEFrameRecorder";
    public void setNativeFilter(long filter) {
        Log.i(LOG_TAG, "setNativeFilter: " + filter);
    }
}

/*
 * Stand-in for org.wysaid's CGEFrameRecorder (the native frame recorder of a filter library that no
 * registry here serves): it keeps and logs the native filter that it is given.
 */
package org.wysaid.nativePort;

import android.util.Log;

public class CGEFrameRecorder {
    public static final String LOG_TAG = "CGEFrameRecorder";
    private long mNativeFilter;

    public void setNativeFilter(long filter) {
        mNativeFilter = filter;
        Log.i(LOG_TAG, "setNativeFilter: " + filter);
    }
}

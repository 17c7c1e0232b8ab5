/*
 * Stand-in for org.wysaid's CameraRecordGLSurfaceView, the recording preview of a native filter
 * library that no registry here serves. No frames are encoded: starting makes the file, ending
 * closes it.
 */
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    public interface StartRecordingCallback {
        void startRecordingOver(boolean success);
    }

    public interface EndRecordingCallback {
        void endRecordingOK();
    }

    private FileOutputStream mRecordingFile;

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRecording() {
        return mRecordingFile != null;
    }

    /**
     * The callback runs at once on the calling thread, whereas the library's view starts recording
     * on its GL thread and reports from there.
     */
    public void startRecording(String filename, StartRecordingCallback callback) {
        try {
            mRecordingFile = new FileOutputStream(filename);
        } catch (IOException e) {
            Log.e(LOG_TAG, "startRecording failed: " + e);
        }
        if (callback != null) {
            callback.startRecordingOver(mRecordingFile != null);
        }
    }

    public void endRecording(EndRecordingCallback callback) {
        try {
            mRecordingFile.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "endRecording: " + e);
        }
        mRecordingFile = null;
        if (callback != null) {
            callback.endRecordingOK();
        }
    }
}

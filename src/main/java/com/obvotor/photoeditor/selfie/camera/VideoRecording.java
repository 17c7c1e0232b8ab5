/*
 * Keeps one shared controller that drives a CameraRecordGLSurfaceView. Each recording() call
 * either starts writing a new timestamped mp4 in FileUtil's folder or, if the view is already
 * recording, ends it. Outcomes reach the listener through the view's callbacks, so
 * setVideoRecoringListner has to be called before recording(). A finished file's path is also
 * written to CameraDemoActivity.lastVideoPathFileName.
 */
package com.obvotor.photoeditor.selfie.camera;

import android.app.Activity;
import android.util.Log;

import org.wysaid.myUtils.FileUtil;
import org.wysaid.view.CameraRecordGLSurfaceView;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Starts and stops video recording on the preview; recording() toggles between the two.
 */
public class VideoRecording {
    /**
     * Static, so recordFilename and the listener outlive the activity that first asked for the
     * instance.
     */
    private static VideoRecording instance;
    private CameraRecordGLSurfaceView cameraView;
    private VideoRecordingListner listner;
    /**
     * Set when a recording starts and read when it ends, so the end callback reports the same file
     * that was started.
     */
    private String recordFilename;

    public interface VideoRecordingListner {
        void startVideoRecordng();

        void endVideoRecording(String filePath);

        void failedVideoRecording();
    }

    /**
     * The one instance, working with the view handed in last; the recorder needs nothing of the
     * activity.
     */
    public static VideoRecording get_instance(CameraRecordGLSurfaceView cameraView, Activity activity) {
        if (instance == null) {
            instance = new VideoRecording();
        }
        instance.cameraView = cameraView;
        return instance;
    }

    public void setVideoRecoringListner(VideoRecordingListner listner) {
        this.listner = listner;
    }

    public void recording() {
        if (!cameraView.isRecording()) {
            // A start at millisecond 1234 of the clock gives <folder>/rec_1234.mp4, so each start
            // gets a fresh name.
            recordFilename = FileUtil.getPath() + "/rec_" + System.currentTimeMillis() + ".mp4";
            cameraView.startRecording(recordFilename, new CameraRecordGLSurfaceView.StartRecordingCallback() {
                @Override
                public void startRecordingOver(boolean success) {
                    if (success) {
                        listner.startVideoRecordng();
                    } else {
                        listner.failedVideoRecording();
                    }
                }
            });
        } else {
            cameraView.endRecording(new CameraRecordGLSurfaceView.EndRecordingCallback() {
                @Override
                public void endRecordingOK() {
                    listner.endVideoRecording(recordFilename);
                    // Runs only in the success callback, after the listener, so only completed
                    // recordings are remembered; write errors are logged and not passed on.
                    saveLastVideoPath(recordFilename);
                }
            });
        }
    }

    private void saveLastVideoPath(String path) {
        // FileWriter truncates the file, so it holds only the latest path; try-with-resources
        // closes it whether or not the write succeeds.
        try (FileWriter writer = new FileWriter(CameraDemoActivity.lastVideoPathFileName)) {
            writer.write(path);
        } catch (IOException e) {
            Log.e(CameraDemoActivity.LOG_TAG, "Cannot save the last video path: " + e);
        }
    }
}

/*
 * Stand-in for org.wysaid's CameraInstance (the camera side of a native OpenGL filter library that
 * no registry here serves): keeps the one android.hardware.Camera that the preview opened.
 */
package org.wysaid.camera;

import android.hardware.Camera;

public class CameraInstance {
    private static CameraInstance mThisInstance;
    private Camera mCameraDevice;

    public static synchronized CameraInstance getInstance() {
        if (mThisInstance == null) {
            mThisInstance = new CameraInstance();
        }
        return mThisInstance;
    }

    /** Opens the first camera that faces the given way; false when there is none or it fails. */
    public boolean tryOpenCamera(int facing) {
        stopCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                try {
                    mCameraDevice = Camera.open(id);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }
        }
        return false;
    }

    public boolean isCameraOpened() {
        return mCameraDevice != null;
    }

    public Camera getCameraDevice() {
        return mCameraDevice;
    }

    public void stopCamera() {
        if (mCameraDevice != null) {
            mCameraDevice.release();
            mCameraDevice = null;
        }
    }

    public Camera.Parameters getParams() {
        return mCameraDevice.getParameters();
    }

    public void setParams(Camera.Parameters params) {
        mCameraDevice.setParameters(params);
    }

    public void setFocusMode(String focusMode) {
        if (mCameraDevice == null) {
            return;
        }
        Camera.Parameters params = getParams();
        params.setFocusMode(focusMode);
        setParams(params);
    }
}

/*
 * Stand-in for org.wysaid's CameraGLSurfaceView, the preview of a native OpenGL filter renderer that
 * no registry here serves. It is no renderer: it opens android.hardware.Camera as the real view
 * does and hands the camera controls on to it, while what only the renderer would do (filters,
 * vignette, aspect ratio, sizes) is logged under LOG_TAG.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGEFrameRecorder;

import java.util.Collections;

public class CameraGLSurfaceView extends SurfaceView {
    public static final String LOG_TAG = "CameraGLSurfaceView";

    public interface OnCreateCallback {
        void createOver(boolean success);
    }

    public interface OnSurfaceChangedCallback {
        void surfaceChanged();
    }

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    protected boolean mIsCameraBackForward = true;
    protected OnCreateCallback mOnCreateCallback;
    protected OnSurfaceChangedCallback mOnSurfaceChangedCallback;
    protected boolean mApplyVignette;
    protected int mPictureWidth = 1000;
    protected int mPictureHeight = 1000;
    protected final CGEFrameRecorder mFrameRecorder = new CGEFrameRecorder();

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void presetCameraForward(boolean isBackForward) {
        mIsCameraBackForward = isBackForward;
    }

    public boolean isCameraBackForward() {
        return mIsCameraBackForward;
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        mOnCreateCallback = callback;
    }

    public void setOnSurfaceChangedCallback(OnSurfaceChangedCallback callback) {
        mOnSurfaceChangedCallback = callback;
    }

    /** The surface is made when the view is attached, as a GLSurfaceView's is. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!cameraInstance().isCameraOpened()) {
            boolean opened = openCamera();
            if (mOnCreateCallback != null) {
                mOnCreateCallback.createOver(opened);
            }
        }
        if (mOnSurfaceChangedCallback != null) {
            mOnSurfaceChangedCallback.surfaceChanged();
        }
    }

    private boolean openCamera() {
        return cameraInstance().tryOpenCamera(mIsCameraBackForward
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void switchCamera() {
        mIsCameraBackForward = !mIsCameraBackForward;
        Log.i(LOG_TAG, "switchCamera: " + (openCamera() ? "opened" : "failed"));
    }

    public void onResume() {
        Log.i(LOG_TAG, "onResume");
    }

    /**
     * This only logs, so the camera opened on attach stays open, whereas the library's view stops
     * the camera here and pauses its GL thread.
     */
    public void onPause() {
        Log.i(LOG_TAG, "onPause");
    }

    public void release(ReleaseOKCallback callback) {
        if (callback != null) {
            callback.releaseOK();
        }
    }

    /** There is no GL thread here, so the event runs at once. */
    public void queueEvent(Runnable r) {
        r.run();
    }

    public int getMinCameraExposure() {
        return cameraInstance().getParams().getMinExposureCompensation();
    }

    public int getMaxCameraExposure() {
        return cameraInstance().getParams().getMaxExposureCompensation();
    }

    public int getCameraExposure() {
        return cameraInstance().getParams().getExposureCompensation();
    }

    public void setCameraExposure(int value) {
        Camera.Parameters params = cameraInstance().getParams();
        params.setExposureCompensation(value);
        cameraInstance().setParams(params);
    }

    public int getMaxZoom() {
        return cameraInstance().getParams().getMaxZoom();
    }

    public int getZoom() {
        return cameraInstance().getParams().getZoom();
    }

    public void setZoom(int zoom) {
        Camera.Parameters params = cameraInstance().getParams();
        params.setZoom(zoom);
        cameraInstance().setParams(params);
    }

    public void setFlashLightMode(String mode) {
        Camera.Parameters params = cameraInstance().getParams();
        params.setFlashMode(mode);
        cameraInstance().setParams(params);
    }

    public void focusAtPoint(Rect focusRect, float x, float y, Camera.AutoFocusCallback callback) {
        Camera camera = cameraInstance().getCameraDevice();
        Camera.Parameters params = camera.getParameters();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        params.setFocusAreas(Collections.singletonList(new Camera.Area(focusRect, 1000)));
        camera.setParameters(params);
        camera.autoFocus(callback);
    }

    public void setFilterWithConfig(String config) {
        Log.i(LOG_TAG, "setFilterWithConfig: " + config);
    }

    public void setFilterIntensity(float intensity) {
        Log.i(LOG_TAG, "setFilterIntensity: " + intensity);
    }

    public void setApplyVignette(boolean apply) {
        mApplyVignette = apply;
        Log.i(LOG_TAG, "setApplyVignette: " + apply);
    }

    public boolean getVignetteEffect() {
        return mApplyVignette;
    }

    public void setAspectRatio(String ratio) {
        Log.i(LOG_TAG, "setAspectRatio: " + ratio);
    }

    /**
     * The size is used only for takeShot's bitmap, and isBigger is ignored. The library's view
     * instead sets the camera's picture size to a supported one near the request.
     */
    public void setPictureSize(int width, int height, boolean isBigger) {
        mPictureWidth = width;
        mPictureHeight = height;
        Log.i(LOG_TAG, "setPictureSize: " + width + "x" + height);
    }

    public void presetRecordingSize(int width, int height) {
        Log.i(LOG_TAG, "presetRecordingSize: " + width + "x" + height);
    }

    public CGEFrameRecorder getRecorder() {
        return mFrameRecorder;
    }

    /**
     * Hands the callback, on the UI thread, a frame of the picture size whose left half is red and
     * right half blue; null when no camera is open.
     */
    public void takeShot(final TakePictureCallback callback, boolean noMask) {
        // noMask is never read here, whereas the library's view uses it to choose whether the shot
        // leaves out the preview's mask.
        Bitmap bmp = null;
        if (cameraInstance().isCameraOpened()) {
            bmp = Bitmap.createBitmap(mPictureWidth, mPictureHeight, Bitmap.Config.ARGB_8888);
            int[] row = new int[mPictureWidth];
            for (int x = 0; x < mPictureWidth; x++) {
                row[x] = x < mPictureWidth / 2 ? Color.RED : Color.BLUE;
            }
            for (int y = 0; y < mPictureHeight; y++) {
                bmp.setPixels(row, 0, mPictureWidth, 0, y, mPictureWidth, 1);
            }
        }
        final Bitmap frame = bmp;
        post(new Runnable() {
            @Override
            public void run() {
                callback.takePictureOK(frame);
            }
        });
    }
}

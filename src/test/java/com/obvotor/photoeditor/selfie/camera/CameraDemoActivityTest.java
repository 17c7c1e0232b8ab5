/*
 * Robolectric tests that start CameraDemoActivity from the package's launcher intent, with camera
 * 0 registered as back and camera 1 as front, and drive it by clicks, touch events and looper
 * time. Most checks read what reached the preview from log entries of the form "what: value" under
 * CameraGLSurfaceView.LOG_TAG. Others check camera parameters, toasts, broadcasts, started intents
 * and drawable resource ids. Each test gets a fresh screen from launch and is torn down by close;
 * tests call close and start themselves to restart with new preferences.
 */
package com.obvotor.photoeditor.selfie.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.FileUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the camera screen, each through CameraDemoActivity as its launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraDemoActivityTest {
    /**
     * Both are replaced on every start, so after a restart the test works on the new screen.
     */
    private ActivityController<CameraDemoActivity> controller;
    private CameraDemoActivity activity;

    @Before
    public void launch() {
        // The cameras must exist before start, since the first test expects camera 1 to be open
        // right after setup.
        LaunchApp.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        LaunchApp.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        start();
    }

    @After
    public void close() {
        // Skips the lifecycle for a test that already called close, so it is not run twice on a
        // destroyed activity.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Takes the launcher entry instead of naming the class, so the assertion below also checks
        // that this screen is the app's launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(CameraDemoActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create through resume and makes the screen visible; the 2 s idle then lets
        // work posted during start-up run.
        controller = Robolectric.buildActivity(CameraDemoActivity.class, launcher).setup();
        activity = controller.get();
        idle(2000);
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that falls due
        // within that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper's tasks one by one for ms of its clock; idleFor was seen to run on to
     * the end of the countdown while the timer label animates.
     */
    private static void runFor(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        // Stops at the deadline or when the queue is empty, which getNextScheduledTaskTime reports
        // as zero. For example runFor(1100) runs a tick due one second later but not one due two
        // seconds later.
        while (SystemClock.uptimeMillis() < end && !shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero()) {
            shadowOf(getMainLooper()).runOneTask();
        }
    }

    /** What was last logged under tag for what, e.g. the config of "setFilterWithConfig". */
    static String last(String tag, String what) {
        // Each match overwrites found, so the newest entry wins and null means nothing was logged.
        // For "setAspectRatio: 4:3" with what "setAspectRatio", the +2 skips ": " and "4:3" is
        // returned.
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(what + ": ")) {
                found = item.msg.substring(what.length() + 2);
            }
        }
        return found;
    }

    private static String lastPreview(String what) {
        return last(CameraGLSurfaceView.LOG_TAG, what);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** A view of the popup that ViewTooltip shows last. */
    private View popup(int id) {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        // findViewById returns null when that last child lacks the id, which is how tests see that
        // a popup has closed.
        return window.getChildAt(window.getChildCount() - 1).findViewById(id);
    }

    private void click(View view) {
        // performClick returns true only when a click listener ran, so this also checks that one
        // is attached; the 500 ms idle lets posted UI work finish.
        assertTrue(view.performClick());
        idle(500);
    }

    private static int icon(View view) {
        // Compares the resource id the drawable was inflated from, so the view must be an
        // ImageView holding a resource drawable.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static Camera.Parameters camera() {
        return CameraInstance.getInstance().getParams();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void touch(int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        // Goes through the activity's dispatch, as a finger on the screen would, not to one chosen
        // view.
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    private void swipe(float dx, float dy) {
        // A 100 ms stroke from (160, 240) with one midway move, e.g. swipe(-300, 0) ends at (-140,
        // 240), a leftward swipe.
        touch(MotionEvent.ACTION_DOWN, 160, 240, 0);
        touch(MotionEvent.ACTION_MOVE, 160 + dx / 2, 240 + dy / 2, 50);
        touch(MotionEvent.ACTION_UP, 160 + dx, 240 + dy, 100);
        idle(100);
    }

    @Test
    public void openingTheScreenShowsTheFrontCameraWithFilterOneAtFullSize() {
        assertTrue(view(R.id.myGLSurfaceView) instanceof CameraGLSurfaceView);
        // Id 1 is the front camera registered in launch.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Global.EFFECT_CONFIGS[1], lastPreview("setFilterWithConfig"));
        assertEquals("Full", lastPreview("setAspectRatio"));
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // The Full ratio gives the preview frame the full screen height.
        assertEquals(screenHeight, view(R.id.glviewFrameLayout).getLayoutParams().height);
        // the brightness bar got the bounds -6..6: dragging to its top gives the maximum
        View bar = view(R.id.brightness);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
        assertEquals(6, camera().getExposureCompensation());
    }

    @Test
    public void brightnessFollowsTheDragWithinTheCameraBounds() {
        View bar = view(R.id.brightness);
        // The bar spans -6..6 from bottom to top: y = h/2 gives 0, y = h/4 gives 3, and a drag to
        // 2h, past the bottom, stops at -6.
        float h = bar.getHeight();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, h / 2, 0));
        assertEquals(0, camera().getExposureCompensation());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, h / 4, 0));
        assertEquals(3, camera().getExposureCompensation());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 5, h * 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 5, h * 2, 0));
        assertEquals(-6, camera().getExposureCompensation());
    }

    @Test
    public void aShotIsSavedScannedAndNotMirroredByDefault() throws Exception {
        click(view(R.id.btn_camera_shutter));
        assertEquals("Take Shot success!", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan request for the saved photo is the newest broadcast.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertEquals(new File(FileUtil.getPath()), saved.getParentFile());
        assertTrue(Files.size(saved.toPath()) > 0);
        // leftIsRed holding here and not holding in the mirrored test is what tells the unmirrored
        // and mirrored shots apart.
        assertTrue(ImageFiles.leftIsRed(saved));
        // With viewImageAfterShot off, no viewer is started.
        assertNull(nextStarted());
    }

    @Test
    public void withBothSettingsOnAShotIsMirroredAndShown() throws Exception {
        close();
        // Written between close and start so the new activity reads them while starting; the file
        // is named by the app_name string, and mode 0 is private.
        SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.app_name), 0);
        pref.edit().putBoolean("mirrorSelfie", true).putBoolean("viewImageAfterShot", true).commit();
        start();
        click(view(R.id.btn_camera_shutter));
        Intent shown = nextStarted();
        assertEquals(ImageDemoActivity.class.getName(), shown.getComponent().getClassName());
        File saved = new File(shown.getStringExtra("filePath"));
        assertFalse(ImageFiles.leftIsRed(saved));
        // Starts the viewer with the exact intent the camera sent, so the viewer takes its image
        // from that intent's extras.
        ImageDemoActivity image = Robolectric.buildActivity(ImageDemoActivity.class, shown).setup().get();
        assertTrue(((ImageView) image.findViewById(R.id.imageView)).getDrawable() != null);
    }

    @Test
    public void aShotWithoutAFrameFails() {
        // With the camera stopped no frame can be captured, so the shutter reports failure.
        CameraInstance.getInstance().stopCamera();
        click(view(R.id.btn_camera_shutter));
        assertEquals("Take Shot failed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTimerCyclesAndItsCountdownShoots() {
        click(view(R.id.settings));
        ImageView timer = (ImageView) popup(R.id.timer);
        TextView timerTime = (TextView) view(R.id.timerTime);
        // The timer steps through 3, 5, 10 and 15 s, then off; the extra click after the loop
        // brings it back to 3 s.
        int[] icons = {R.drawable.timer_3, R.drawable.timer_5, R.drawable.timer_10, R.drawable.timer_15, R.drawable.timer};
        String[] labels = {"3", "5", "10", "15", ""};
        for (int i = 0; i < icons.length; i++) {
            click(timer);
            assertEquals(icons[i], icon(timer));
            assertEquals(labels[i], timerTime.getText().toString());
        }
        click(timer);
        click(view(R.id.settings));
        View shutter = view(R.id.btn_camera_shutter);
        // No idle after this click, so the countdown can be checked before any tick runs.
        shutter.performClick();
        assertFalse(shutter.isEnabled());
        assertEquals("3", timerTime.getText().toString());
        // runFor rather than idle, so only ticks due in the next 1.1 s run and 3 becomes 2 without
        // a shot. The next 2.1 s reach zero, take the shot and re-enable the shutter.
        runFor(1100);
        assertEquals("2", timerTime.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        runFor(2100);
        assertEquals("Take Shot success!", ShadowToast.getTextOfLatestToast());
        assertTrue(shutter.isEnabled());
    }

    @Test
    public void aVideoIsRecordedWithItsTimerAndStoppedByTheShutter() throws Exception {
        click(view(R.id.cameraMode));
        assertEquals(R.drawable.camera, icon(view(R.id.cameraMode)));
        assertEquals(R.drawable.record_video, icon(view(R.id.btn_camera_shutter)));
        // The parent folder is made up front so the finished video's path can be written to this
        // file.
        new File(CameraDemoActivity.lastVideoPathFileName).getParentFile().mkdirs();
        TextView videoTimer = (TextView) view(R.id.videoTimer);

        click(view(R.id.btn_camera_shutter));
        assertEquals(View.INVISIBLE, view(R.id.setting_layout).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, videoTimer.getVisibility());
        // The video timer counts on its own thread in real time, so the test sleeps for real and
        // then idles briefly to run the label updates. Reading 00:00:01 after only 300 ms shows
        // that the first count comes at the start.
        Thread.sleep(300);
        idle(10);
        assertEquals("00:00:01", videoTimer.getText().toString().trim());
        Thread.sleep(1000);
        idle(10);
        assertEquals("00:00:02", videoTimer.getText().toString().trim());

        click(view(R.id.btn_camera_shutter));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is the scan of the finished video.
        String path = broadcasts.get(broadcasts.size() - 1).getData().getPath();
        assertTrue(path.endsWith(".mp4") && new File(path).exists());
        // The file holds exactly the path, with no newline.
        assertEquals(path, new String(Files.readAllBytes(new File(CameraDemoActivity.lastVideoPathFileName).toPath())));
        assertEquals(View.VISIBLE, view(R.id.setting_layout).getVisibility());
        assertEquals(View.INVISIBLE, videoTimer.getVisibility());

        // closing the screen ends the video timer's thread
        close();
        // java.util.Timer threads are named "Timer-" plus a number; each must end within a second
        // of closing the screen.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void backStopsARecording() {
        click(view(R.id.cameraMode));
        click(view(R.id.btn_camera_shutter));
        assertEquals(View.INVISIBLE, view(R.id.gallery).getVisibility());
        // Back while recording ends the recording and brings the hidden controls back.
        activity.onBackPressed();
        idle(500);
        assertEquals(View.VISIBLE, view(R.id.gallery).getVisibility());
        assertFalse(((CameraRecordGLSurfaceView) view(R.id.myGLSurfaceView)).isRecording());
    }

    @Test
    public void aRecordingWhoseFileCannotBeMadeKeepsTheControls() throws Exception {
        // Replacing the output folder with a plain file of the same name keeps the video file from
        // being created. Recording then never starts, and the controls stay visible.
        File folder = new File(FileUtil.getPath());
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        assertTrue(folder.createNewFile());
        click(view(R.id.cameraMode));
        click(view(R.id.btn_camera_shutter));
        assertFalse(((CameraRecordGLSurfaceView) view(R.id.myGLSurfaceView)).isRecording());
        assertEquals(View.VISIBLE, view(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.setting_layout).getVisibility());
    }

    @Test
    public void theVideoTimerShowsHoursMinutesAndSeconds() {
        // Running the timer 3725 times counts 3725 s = 1 h 2 min 5 s, which shows one second per
        // run() call; idle(10) lets the label update run.
        CameraDemoActivity.VideoTimer timer = activity.new VideoTimer();
        for (int i = 0; i < 3725; i++) {
            timer.run();
        }
        idle(10);
        assertEquals("01:02:05", ((TextView) view(R.id.videoTimer)).getText().toString().trim());
    }

    @Test
    public void aFilterChosenInThePanelGoesToThePreview() {
        View panel = view(R.id.layout_filter);
        View shutter = view(R.id.btn_camera_shutter);
        click(view(R.id.cam_filters_btn));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // While the panel is open the shutter is not clickable.
        assertFalse(shutter.isClickable());
        RecyclerView list = (RecyclerView) view(R.id.filter_listView);
        assertEquals(Global.EFFECT_CONFIGS.length, list.getAdapter().getItemCount());
        SeekBar intensity = (SeekBar) view(R.id.filterIntensity);
        // Moved off 100 so the reset to 100 when a filter is chosen can be seen.
        intensity.setProgress(50);

        // findViewHolderForAdapterPosition needs tile 3 laid out, which opening the panel gives.
        click(list.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(Global.EFFECT_CONFIGS[3], lastPreview("setFilterWithConfig"));
        assertEquals(100, intensity.getProgress());
        // Intensity is progress / 100: 100 gives 1.0 here, and 75 gives 0.75 in the next test.
        assertEquals("1.0", lastPreview("setFilterIntensity"));

        click(view(R.id.btn_camera_closefilter));
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertTrue(shutter.isClickable());
    }

    @Test
    public void theIntensityBarSetsTheFilterIntensity() {
        ((SeekBar) view(R.id.filterIntensity)).setProgress(75);
        assertEquals("0.75", lastPreview("setFilterIntensity"));
    }

    @Test
    public void theRandomButtonAppliesOneOfTheFilters() {
        List<String> seen = new ArrayList<>();
        // The set only needs more than one distinct config across 30 clicks, so it fails only if
        // every click picks the same filter.
        for (int i = 0; i < 30; i++) {
            click(view(R.id.random_filters_btn));
            String config = lastPreview("setFilterWithConfig");
            assertTrue(Arrays.asList(Global.EFFECT_CONFIGS).contains(config));
            if (!seen.contains(config)) {
                seen.add(config);
            }
        }
        assertTrue(seen.size() > 1);
    }

    @Test
    public void swipesChangeTheFilterWithinTheListAndSwitchTheCamera() {
        // From the start-up filter 1, a left swipe moves to the next filter.
        swipe(-300, 0);
        assertEquals(Global.EFFECT_CONFIGS[2], lastPreview("setFilterWithConfig"));
        // Right swipes step back; the third one, already at index 0, stays there.
        swipe(300, 0);
        swipe(300, 0);
        swipe(300, 0);
        assertEquals(Global.EFFECT_CONFIGS[0], lastPreview("setFilterWithConfig"));
        click(view(R.id.cam_filters_btn));
        RecyclerView list = (RecyclerView) view(R.id.filter_listView);
        // From index 0, length - 2 left swipes reach the second-to-last filter.
        for (int i = 0; i < Global.EFFECT_CONFIGS.length - 2; i++) {
            swipe(-300, 0);
        }
        // at the second-to-last filter the list shows its neighbour, the last one
        assertEquals(Global.EFFECT_CONFIGS.length - 1, ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition());
        // The first of these reaches the last filter and the second leaves it there.
        swipe(-300, 0);
        swipe(-300, 0);
        assertEquals(Global.EFFECT_CONFIGS[Global.EFFECT_CONFIGS.length - 1], lastPreview("setFilterWithConfig"));

        // A downward swipe turns to the back camera (id 0), and an upward one back to the front
        // (id 1).
        swipe(0, 300);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        swipe(0, -300);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void theSwitchButtonTurnsTheCamera() {
        CameraGLSurfaceView preview = (CameraGLSurfaceView) view(R.id.myGLSurfaceView);
        click(view(R.id.switchCameraBtn));
        // isCameraBackForward true goes with camera id 0, the back one.
        assertTrue(preview.isCameraBackForward());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(view(R.id.switchCameraBtn));
        assertFalse(preview.isCameraBackForward());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void theScreenSizesResizeThePreviewAndGrid() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        int[] buttons = {R.id.size_3_4, R.id.size_1_1, R.id.full_screen};
        // For 4:3 the height is 0.75 of the screen height, e.g. 1280 gives 960; for 1:1 it is the
        // screen width; for Full it is the whole height. The grid overlay takes the same height as
        // the preview.
        int[] heights = {(int) (height * .75f), width, height};
        String[] ratios = {"4:3", "1:1", "Full"};
        // Only Full switches the gallery icon to its white variant.
        int[] gallery = {R.drawable.gallery, R.drawable.gallery, R.drawable.gallery_white};
        for (int i = 0; i < buttons.length; i++) {
            click(view(R.id.screen));
            click(popup(buttons[i]));
            idle(1000);
            assertEquals(heights[i], view(R.id.glviewFrameLayout).getLayoutParams().height);
            assertEquals(heights[i], view(R.id.gridLine).getLayoutParams().height);
            assertEquals(ratios[i], lastPreview("setAspectRatio"));
            assertEquals(gallery[i], icon(view(R.id.gallery)));
        }
        // A second click on the screen button while the popup is open closes it.
        click(view(R.id.screen));
        assertTrue(popup(R.id.size_1_1) != null);
        click(view(R.id.screen));
        assertNull(popup(R.id.size_1_1));
    }

    @Test
    public void quickSettingsSetGridVignetteAndBrightnessBar() {
        click(view(R.id.settings));
        GridLine grid = (GridLine) view(R.id.gridLine);
        // Successive grid clicks give Square, ThreeXThree and then Off, so three clicks bring the
        // grid back to where it began.
        GridStyle[] styles = {GridStyle.Square, GridStyle.ThreeXThree, GridStyle.Off};
        for (GridStyle style : styles) {
            click(popup(R.id.grid));
            assertEquals(style, grid.getGridStyle());
        }
        View vignette = popup(R.id.vignette);
        click(vignette);
        assertEquals("true", lastPreview("setApplyVignette"));
        assertEquals(R.drawable.vignette, icon(vignette));
        click(vignette);
        assertEquals(R.drawable.vignette_disable, icon(vignette));

        // This toggle in the popup shares its id with the brightness bar on the screen; popup()
        // finds the toggle and view() finds the bar.
        View brightness = popup(R.id.brightness);
        click(brightness);
        assertEquals(View.INVISIBLE, view(R.id.brightness).getVisibility());
        assertEquals(R.drawable.brightness_disable, icon(brightness));
        click(brightness);
        assertEquals(View.VISIBLE, view(R.id.brightness).getVisibility());
    }

    /** The rows (or columns) where a line crosses the grid's middle column (or row). */
    private static List<Integer> lines(Bitmap drawn, boolean rows) {
        List<Integer> found = new ArrayList<>();
        int across = rows ? drawn.getHeight() : drawn.getWidth();
        for (int i = 0; i < across; i++) {
            // Samples a column 7 px right of the middle, or a row 7 px below it. It records the
            // first index of each run of pixels with alpha above 100, so a line several pixels
            // thick counts once; e.g. opaque pixels at 400, 401 and 800 give [400, 800].
            int pixel = rows ? drawn.getPixel(drawn.getWidth() / 2 + 7, i) : drawn.getPixel(i, drawn.getHeight() / 2 + 7);
            // The Integer from found is unboxed before !=, so positions are compared by value.
            if (Color.alpha(pixel) > 100 && (found.isEmpty() || found.get(found.size() - 1) != i - 1)) {
                found.add(i);
            }
        }
        return found;
    }

    private static void assertLines(List<Integer> found, float... expected) {
        assertEquals(expected.length, found.size());
        for (int i = 0; i < expected.length; i++) {
            // Allows about one pixel either way for fractional line positions, e.g. an expected
            // 426.67 accepts 426 or 427.
            assertEquals(expected[i], found.get(i), 1.01f);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGridDrawsTwoLinesForSquareAndThirdsForThreeByThree() {
        click(view(R.id.settings));
        GridLine grid = (GridLine) view(R.id.gridLine);
        int w = grid.getWidth();
        int h = grid.getHeight();
        Bitmap drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        click(popup(R.id.grid));
        grid.draw(new Canvas(drawn));
        // Square draws two horizontal lines around a w×w square centred vertically, e.g. w 720 and
        // h 1280 give 280 and 1000; no vertical line crosses the middle row.
        assertLines(lines(drawn, true), (h - w) / 2f, h - (h - w) / 2f);
        assertLines(lines(drawn, false));

        click(popup(R.id.grid));
        // Clears the bitmap so the Square lines are not counted again.
        drawn.eraseColor(0);
        grid.draw(new Canvas(drawn));
        // Thirds of the size, e.g. h 1280 gives 426.7 and 853.3.
        assertLines(lines(drawn, true), h / 3f, 2 * h / 3f);
        assertLines(lines(drawn, false), w / 3f, 2 * w / 3f);
    }

    @Test
    public void flashIsOfferedOnTheBackCameraOnlyAndCycles() {
        click(view(R.id.settings));
        // The screen starts on the front camera, where flash is disabled and shows its disabled
        // icon.
        assertFalse(popup(R.id.flash).isEnabled());
        assertEquals(R.drawable.flash_off_disable, icon(popup(R.id.flash)));
        click(view(R.id.settings));
        // The popup is closed and reopened around the switch so it shows the back camera's state.
        click(view(R.id.switchCameraBtn));
        click(view(R.id.settings));
        View flash = popup(R.id.flash);
        assertEquals(R.drawable.flash_off, icon(flash));
        // From off, clicks cycle torch, auto and off; the "on" icon stands for torch mode.
        String[] modes = {Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_OFF};
        int[] icons = {R.drawable.flash_on, R.drawable.flash_auto, R.drawable.flash_off};
        for (int i = 0; i < modes.length; i++) {
            click(flash);
            assertEquals(modes[i], camera().getFlashMode());
            assertEquals(icons[i], icon(flash));
        }
    }

    private void openSettingsPage() {
        click(view(R.id.settings));
        click(popup(R.id.settings));
    }

    @Test
    public void theSettingsPageKeepsItsSwitchesAndSharesTheApp() {
        openSettingsPage();
        ((SwitchButton) popup(R.id.viewSelfie)).setChecked(true);
        ((SwitchButton) popup(R.id.mirrorSelfieSwitch)).setChecked(true);
        idle(1500);
        SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.app_name), 0);
        assertTrue(pref.getBoolean("viewImageAfterShot", false));
        assertTrue(pref.getBoolean("mirrorSelfie", false));

        // The restart shows that the switches are read back from preferences, not kept in the old
        // popup.
        close();
        start();
        openSettingsPage();
        assertTrue(((SwitchButton) popup(R.id.viewSelfie)).isChecked());
        assertTrue(((SwitchButton) popup(R.id.mirrorSelfieSwitch)).isChecked());
        // The share image sits inside the tellFriendImage group, and its first child is what gets
        // clicked.
        View rippled = ((ViewGroup) popup(R.id.tellFriendImage)).getChildAt(0);
        for (View share : new View[]{popup(R.id.tellFriendText), rippled}) {
            click(share);
            Intent sent = nextStarted();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // Both share targets send the store link for this package.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGalleryShowsAPickedPicture() throws Exception {
        click(view(R.id.gallery));
        Intent gallery = nextStarted();
        assertEquals(ImageDemoActivity.class.getName(), gallery.getComponent().getClassName());
        ImageDemoActivity image = Robolectric.buildActivity(ImageDemoActivity.class, gallery).setup().get();
        // Started without extraParam, the viewer asks the system to pick an image.
        Intent pick = shadowOf(image).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picture = ImageFiles.write(new File(FileUtil.getPath(), "picked.png"));
        // Delivers the pick result as if the user had chosen the written picture.
        shadowOf(image).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(((ImageView) image.findViewById(R.id.imageView)).getDrawable() != null);
    }

    @Test
    public void aTapFocusesThereAndFallsBackToContinuousFocusOnFailure() {
        // A tap switches to auto focus with one focus area and requests autofocus.
        touch(MotionEvent.ACTION_DOWN, 100, 200, 0);
        touch(MotionEvent.ACTION_UP, 100, 200, 50);
        Camera device = CameraInstance.getInstance().getCameraDevice();
        assertTrue(shadowOf(device).hasRequestedAutoFocus());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera().getFocusMode());
        assertEquals(1, camera().getFocusAreas().size());
        // Success keeps auto mode; after a second tap, a failure falls back to continuous video
        // focus.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera().getFocusMode());
        touch(MotionEvent.ACTION_DOWN, 100, 200, 1000);
        touch(MotionEvent.ACTION_UP, 100, 200, 1050);
        shadowOf(device).invokeAutoFocusCallback(false, device);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, camera().getFocusMode());
    }

    private void pinch(int action, float spacing) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 50;
        coords[0].y = 200;
        coords[1].x = 50 + spacing;
        coords[1].y = 200;
        // Two pointers on one row, the second spacing px right of the first at (50, 200).
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.dispatchTouchEvent(event);
    }

    @Test
    public void aPinchZoomsByStepsWithinTheCameraRange() {
        Camera.Parameters params = camera();
        // Set through the raw parameter key so zoom can range over 0..3.
        params.set("max-zoom", 3);
        params.setZoom(2);
        touch(MotionEvent.ACTION_DOWN, 50, 200, 0);
        // The second finger goes down with pointer index 1 in the index bits, 200 px apart, which
        // becomes the starting spacing.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200);
        pinch(MotionEvent.ACTION_MOVE, 150);
        // Narrowing 200 to 150 takes zoom 2 down to 1; the next two moves reach 0 and stay there.
        // The four widening moves from 50 px climb from 0 and stop at the max-zoom of 3.
        assertEquals(1, camera().getZoom());
        pinch(MotionEvent.ACTION_MOVE, 100);
        pinch(MotionEvent.ACTION_MOVE, 50);
        assertEquals(0, camera().getZoom());
        for (int spacing = 100; spacing < 300; spacing += 50) {
            pinch(MotionEvent.ACTION_MOVE, spacing);
        }
        assertEquals(3, camera().getZoom());
    }

    @Test
    public void backClosesThePanelThenThePopupThenAsksForARating() {
        click(view(R.id.cam_filters_btn));
        // The first back closes the filter panel.
        activity.onBackPressed();
        idle(500);
        assertEquals(View.INVISIBLE, view(R.id.layout_filter).getVisibility());
        click(view(R.id.screen));
        // The second back closes the popup without showing a dialog.
        activity.onBackPressed();
        assertNull(popup(R.id.size_1_1));
        assertNull(ShadowDialog.getLatestDialog());

        // The third back asks for a rating; yes opens the market URI and dismisses the dialog.
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.yesBtn).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
        assertFalse(rate.isShowing());

        activity.onBackPressed();
        // With activity checking on, starting an intent nothing resolves fails, so the market URI
        // no longer opens. Yes then opens the web store link, which is given a resolver entry
        // here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        assertEquals(web.getData(), nextStarted().getData());

        activity.onBackPressed();
        // No finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.noBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customAndDynamicFiltersReachTheRecorderAndPreview() {
        ViewGroup panel = (ViewGroup) view(R.id.layout_filter);
        ArrayList<View> custom = new ArrayList<>();
        // The custom and dynamic buttons are found by their visible text.
        panel.findViewsWithText(custom, "Custom", View.FIND_VIEWS_WITH_TEXT);
        click(custom.get(0));
        // Each click moves the custom filter index on by one with wraparound: 2 after the first
        // click, and back to 1 after count clicks in all.
        assertEquals("2", last("CGEFrameRecorder", "setNativeFilter"));
        int count = CGENativeLibrary.cgeGetCustomFilterNum();
        for (int i = 1; i < count; i++) {
            click(custom.get(0));
        }
        assertEquals("1", last("CGEFrameRecorder", "setNativeFilter"));

        ArrayList<View> dynamic = new ArrayList<>();
        panel.findViewsWithText(dynamic, "Dynamic", View.FIND_VIEWS_WITH_TEXT);
        click(dynamic.get(0));
        // The dynamic button sends this config to the preview.
        assertEquals("#unpack @dynamic mf 10 0", lastPreview("setFilterWithConfig"));
    }
}

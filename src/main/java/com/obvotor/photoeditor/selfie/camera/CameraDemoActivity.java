/*
 * Runs a camera screen that shows a live, filtered preview through a CameraRecordGLSurfaceView and
 * either saves a photo or starts and stops a video recording. onCreate finds the views and
 * attaches listeners, and later calls go through shared fields. currentFilterIndex is kept in step
 * between the filter strip, random picks, horizontal flings and the surface-change and resume
 * callbacks. currentSizeIndex decides the preview height each time changeScreenSize runs.
 * lastViewToolTip holds the one popup that most handlers close first. The shutter goes through an
 * optional countdown into performCameraAction, and the back key either unwinds open UI or ends on
 * an interstitial ad or a rate dialog.
 */
package com.obvotor.photoeditor.selfie.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.suke.widget.SwitchButton;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.FileUtil;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * Implementing OnGestureListener lets the GestureDetector built in onCreate call back into this
 * activity. onSingleTapUp uses taps for focus and onFling uses swipes to change filter or camera;
 * onTouchEvent handles pinch zoom.
 */
public class CameraDemoActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {
    /**
     * Assigned partway through onCreate. It is used as the Context for tooltips, intents, the
     * rotate animation and VideoRecording.get_instance, so getInstance returns null before that
     * assignment runs.
     */
    public static CameraDemoActivity mCurrentInstance = null;
    public static final String LOG_TAG = "libCGE_java";
    private FilterAdapter adapter;
    private RecyclerView mFilterListView;
    private LinearLayout mFilterLayout;
    private SharedPreferences pref;

    private ImageView cameraMode;
    private SeekBar filterIntensity;
    private ImageView screenSize;
    private String[] ratio = {"Full", "3:4", "1:1"};
    /**
     * Countdown lengths in seconds, stored as text and indexed by currentTimerIndex. Index 0 means
     * shoot at once. The shutter handler parses the entry with Integer.parseInt, and getTimerImage
     * maps the same indices to icons, so the order here and there must match.
     */
    private String[] timer = {"0", "3", "5", "10", "15"};
    /**
     * Cycles 0..4 in the timer button handler through modulo timer.length.
     */
    private int currentTimerIndex = 0;
    /**
     * 0 = full height, 1 = 3:4, 2 = 1:1. changeScreenSize reads it and the size popup writes it.
     */
    private int currentSizeIndex = 0;
    private ImageView imageShutter;
    /**
     * Seconds left in a running countdown. startCountDown lowers it once per second.
     */
    private int currentTimerSec = 0;
    private LinearLayout controlLayout;
    private TextView timerTime;
    private ImageView switchCamera;
    private ImageView gallery;
    private ImageView filter;
    private ImageView randomFilter;
    private InterstitialAd interstitialAd;
    private GestureDetector gestureDetector;
    private VerticalRangeSeekBar brightness;
    private FrameLayout glviewFrameLayout;
    private String mCurrentConfig;
    /**
     * Index into Global.EFFECT_CONFIGS, starting at 1. The surface-changed callback re-applies it
     * and onResume reselects it through the adapter, so whatever writes here decides the filter
     * after those events.
     */
    private int currentFilterIndex = 1;
    /**
     * Toggled by the camera-mode button. performCameraAction reads it to choose between taking a
     * shot and the recording call.
     */
    private CameraMode mode = CameraMode.PIC;
    /**
     * At most one popup is tracked. Nearly every handler closes it and sets it to null before
     * doing its own work, so a stale popup is not left over the preview.
     */
    private ViewTooltip lastViewToolTip = null;
    private GridLine gridLine;
    /**
     * Cycles 0 -> 1 -> 2 -> 0 in the grid handler and picks an entry of gridStyle.
     */
    private int gridStyleIndex = 0;
    private GridStyle[] gridStyle = {GridStyle.Off, GridStyle.Square, GridStyle.ThreeXThree};
    private RelativeLayout setting_layout;
    private ImageView settings;
    /**
     * Both flags are restored from SharedPreferences in onCreate and written back by the switches
     * in the detailed settings popup, under the keys "viewImageAfterShot" and "mirrorSelfie".
     */
    private boolean viewImageAfterShot = false;
    private boolean mirrorSelfie = false;
    private TextView videoTimerText;
    /**
     * Runs VideoTimer once per second while recording. endVideoRecording replaces it with a new
     * instance after cancelling it.
     */
    private Timer vTimer;
    /**
     * Set to true in startVideoRecordng and back to false in endVideoRecording (on the UI thread)
     * or in onBackPressed. onBackPressed reads it to decide whether to make the recording call
     * before anything else.
     */
    private boolean isVideoRecording=false;

    public static CameraDemoActivity getInstance() {
        return mCurrentInstance;
    }

    /**
     * Posts through the camera view's handler so the toast always runs on the UI thread, whichever
     * thread calls this. The takeShot callback is one caller.
     */
    private void showText(final String text) {
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(CameraDemoActivity.this, text);
            }
        });
    }

    private CameraRecordGLSurfaceView mCameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; calling it afterwards throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_demo);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The interstitial starts loading now so it may be ready when back is pressed. The
        // listener set here is replaced by showInterstitial the first time that method runs.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                showInterstitial();
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        // Fed from onTouchEvent. Because this activity is the listener, taps and flings land in
        // the callbacks near the end of the class.
        gestureDetector = new GestureDetector(this, this);

        // Preferences file named after the app_name string. The same instance is read below and
        // written by the settings switches.
        pref = this.getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);

        mCameraView = findViewById(R.id.myGLSurfaceView);
        mCameraView.presetCameraForward(false);
        mFilterLayout = findViewById(R.id.layout_filter);
        mFilterListView = findViewById(R.id.filter_listView);
        cameraMode = findViewById(R.id.cameraMode);
        filterIntensity = findViewById(R.id.filterIntensity);
        screenSize = findViewById(R.id.screen);
        glviewFrameLayout = findViewById(R.id.glviewFrameLayout);
        settings = findViewById(R.id.settings);

        imageShutter = findViewById(R.id.btn_camera_shutter);
        gridLine = findViewById(R.id.gridLine);
        controlLayout = findViewById(R.id.controlLayout);
        brightness = findViewById(R.id.brightness);
        timerTime = findViewById(R.id.timerTime);
        setting_layout = findViewById(R.id.setting_layout);
        videoTimerText = findViewById(R.id.videoTimer);

        // A horizontal strip of filter thumbnails. The adapter's listener, defined further down,
        // applies the chosen config.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterListView.setLayoutManager(linearLayoutManager);

        adapter = new FilterAdapter(this);
        mFilterListView.setAdapter(adapter);
        adapter.setOnFilterChangeListener(onFilterChangeListener);

        mirrorSelfie = pref.getBoolean("mirrorSelfie", false);
        viewImageAfterShot = pref.getBoolean("viewImageAfterShot", false);

        cameraMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastViewToolTip != null) {
                    lastViewToolTip.close();
                    lastViewToolTip = null;
                }
                // The icon is set from the mode before it flips, so this button shows the mode a
                // further tap would return to, while the shutter shows the new mode. For example,
                // from PIC it shows the camera icon, mode becomes VIDEO, and the shutter shows
                // record_video.
                cameraMode.setImageResource(mode == CameraMode.PIC ? R.drawable.camera : R.drawable.icon_video);
                mode = mode == CameraMode.PIC ? CameraMode.VIDEO : CameraMode.PIC;
                imageShutter.setImageResource(mode == CameraMode.PIC ? R.drawable.capture_photo : R.drawable.record_video);
            }
        });

        imageShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastViewToolTip != null) {
                    lastViewToolTip.close();
                    lastViewToolTip = null;
                }
                // Index 0 shoots at once. Otherwise, for example, index 2 parses "5" into 5
                // seconds. The shutter is disabled so repeated taps cannot start parallel
                // countdowns, and startCountDown enables it again after the action.
                if (currentTimerIndex == 0) {
                    performCameraAction();
                } else {
                    currentTimerSec = Integer.parseInt(timer[currentTimerIndex]);
                    imageShutter.setEnabled(false);
                    startCountDown();
                }
            }
        });

        filter = findViewById(R.id.cam_filters_btn);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastViewToolTip != null) {
                    lastViewToolTip.close();
                    lastViewToolTip = null;
                }
                showFilters();
            }
        });

        findViewById(R.id.btn_camera_closefilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastViewToolTip != null) {
                    lastViewToolTip.close();
                    lastViewToolTip = null;
                }
                hideFilters();
            }
        });

        gallery = findViewById(R.id.gallery);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastViewToolTip != null) {
                    lastViewToolTip.close();
                    lastViewToolTip = null;
                }
                Intent intent = new Intent(CameraDemoActivity.getInstance(), ImageDemoActivity.class);
                startActivity(intent);
            }
        });

        randomFilter = findViewById(R.id.random_filters_btn);
        randomFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastViewToolTip != null) {
                    lastViewToolTip.close();
                    lastViewToolTip = null;
                }
                // Picks a uniform index in [0, length - 1]; with 20 configs, max is 19 and
                // nextInt(20) gives 0..19. currentFilterIndex is updated before the adapter is
                // told about the change.
                Random r = new Random();
                int max = Global.EFFECT_CONFIGS.length - 1;
                int min = 0;
                currentFilterIndex = r.nextInt(max - min + 1) + min;
                adapter.filterChange(currentFilterIndex);
                mCurrentConfig = Global.EFFECT_CONFIGS[currentFilterIndex];

            }
        });


        filterIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lastViewToolTip != null) {
                    lastViewToolTip.close();
                    lastViewToolTip = null;
                }
                // Maps progress to a 0..1 factor; with the bar's range ending at 100, progress 75
                // gives 0.75. onFilterChanged resets progress to 100, which means full strength.
                float intensity = progress / 100.0f;
                mCameraView.setFilterIntensity(intensity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set only here, after the listeners above are attached. Those listeners fire later, so
        // getInstance is non-null by then, and the VideoRecording.get_instance call below also
        // depends on this line running first.
        mCurrentInstance = this;

        switchCamera = findViewById(R.id.switchCameraBtn);
        switchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastViewToolTip != null) {
                    lastViewToolTip.close();
                    lastViewToolTip = null;
                }
                mCameraView.switchCamera();
            }
        });


        mCameraView.presetRecordingSize(720, 1280); //设置默认的视频录制大小
        mCameraView.setPictureSize(2048, 2048, true);
        // A media-overlay surface is placed above other surfaces but behind the window's own
        // views, so the grid, controls and tooltips draw over the preview.
        mCameraView.setZOrderOnTop(false);
        mCameraView.setZOrderMediaOverlay(true);

        //Here we set the texture create callback
        mCameraView.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {
            // The view may report creation off the UI thread, so the exposure slider is updated
            // through runOnUiThread. The slider first gets the minimum and maximum exposure, then
            // the current exposure.
            @Override
            public void createOver(boolean success) {
                if (success) {
                    Log.i(LOG_TAG, "view create OK");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            brightness.setValue(mCameraView.getMinCameraExposure(), mCameraView.getMaxCameraExposure());
                            brightness.setValue(mCameraView.getCameraExposure());
                        }
                    });
                } else {
                    Log.e(LOG_TAG, "view create failed!");
                }
            }
        });
        mCameraView.setOnSurfaceChangedCallback(new CameraGLSurfaceView.OnSurfaceChangedCallback() {
            @Override
            public void surfaceChanged() {
                Log.d("CameraSurface", "Camera Surface Changed");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The filter is re-applied 1500 ms after each surface change.
                        // currentFilterIndex is read when the runnable runs, not when it is
                        // scheduled, so a filter chosen during the delay still wins.
                        mCameraView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCameraView.setFilterWithConfig(Global.EFFECT_CONFIGS[currentFilterIndex]);
                            }
                        }, 1500);

                    }
                });

            }
        });

        brightness.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (lastViewToolTip != null) {
                    lastViewToolTip.close();
                    lastViewToolTip = null;
                }
                // Only the left value is used as exposure. The cast truncates toward zero, so -2.7
                // becomes -2.
                mCameraView.setCameraExposure((int) min);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        screenSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the size button toggles its popup. A visible popup is closed; otherwise
                // a new one is built around freshly inflated content with one listener per size
                // option.
                View content = getLayoutInflater().inflate(R.layout.screen_mode_layout, null);
                if (lastViewToolTip != null && lastViewToolTip.isVisible()) {
                    lastViewToolTip.close();
                    lastViewToolTip = null;
                } else {
                    lastViewToolTip = ViewTooltip.on(CameraDemoActivity.getInstance(), screenSize, content).clickToHide(true)
                            .corner(30)
                            .color(getResources().getColor(R.color.black_alpha))
                            .position(ViewTooltip.Position.BOTTOM);
                    lastViewToolTip.show();
                    ImageView fullScreen = content.findViewById(R.id.full_screen);
                    ImageView size_3_4 = content.findViewById(R.id.size_3_4);
                    ImageView size_1_1 = content.findViewById(R.id.size_1_1);
                    fullScreen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lastViewToolTip.remove();
                            lastViewToolTip = null;
                            // Picking the size already in use only closes the popup. Leaving 1:1
                            // (index 2) calls changeScreenSize a second time 500 ms later. Going
                            // from 3:4 to full, or in the 1:1 handler below, makes only one call.
                            if (currentSizeIndex != 0) {
                                boolean rerender = false;
                                if (currentSizeIndex == 2) {
                                    rerender = true;
                                }
                                currentSizeIndex = 0;
                                changeScreenSize();
                                if (rerender) {
                                    fullScreen.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            changeScreenSize();
                                        }
                                    }, 500);
                                }
                            }
                        }
                    });
                    size_3_4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lastViewToolTip.remove();
                            lastViewToolTip = null;
                            if (currentSizeIndex != 1) {
                                boolean rerender = false;
                                if (currentSizeIndex == 2) {
                                    rerender = true;
                                }
                                currentSizeIndex = 1;
                                changeScreenSize();
                                if (rerender) {
                                    size_3_4.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            changeScreenSize();
                                        }
                                    }, 500);
                                }
                            }
                        }
                    });
                    size_1_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lastViewToolTip.remove();
                            lastViewToolTip = null;
                            if (currentSizeIndex != 2) {
                                currentSizeIndex = 2;
                                changeScreenSize();
                            }
                        }
                    });
                }
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View content = getLayoutInflater().inflate(R.layout.settings_layout, null);
                if (lastViewToolTip != null && lastViewToolTip.isVisible()) {
                    lastViewToolTip.close();
                    lastViewToolTip = null;
                } else {
                    // autoHide(false, ...) keeps this popup open until it is closed by a handler,
                    // a tap on the preview or the back key.
                    lastViewToolTip = ViewTooltip.on(CameraDemoActivity.getInstance(), settings, content).autoHide(false, 5000).corner(30)
                            .color(getResources().getColor(R.color.black_alpha))
                            .position(ViewTooltip.Position.BOTTOM);
                    lastViewToolTip.show();
                    ImageView grid = content.findViewById(R.id.grid);
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Wraps after the last style: 2 + 1 becomes 0, which is Off.
                            gridStyleIndex++;
                            gridStyleIndex = gridStyleIndex > 2 ? 0 : gridStyleIndex;
                            gridLine.setGrideStyle(gridStyle[gridStyleIndex]);
                            gridLine.invalidate();
                        }
                    });

                    final ImageView flash = content.findViewById(R.id.flash);
                    // Flash control is offered only while the back camera is active. With the
                    // front camera the icon is shown disabled and has no listener.
                    if (mCameraView.isCameraBackForward()) {
                        flash.setEnabled(true);
                        setFlashIcon(flash);
                        flash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Advances through flashModes with wrap-around (2 -> 0).
                                // setFlashIcon is then called with the same index so the icon
                                // matches the mode just set.
                                flashIndex++;
                                flashIndex %= flashModes.length;
                                mCameraView.setFlashLightMode(flashModes[flashIndex]);
                                setFlashIcon(flash);
                            }
                        });
                    } else {
                        flash.setEnabled(false);
                        flash.setImageResource(R.drawable.flash_off_disable);
                    }

                    final ImageView vignetteImageView = content.findViewById(R.id.vignette);
                    // The vignette state is read back from the camera view each time rather than
                    // cached here, so the icon reflects the renderer's current value.
                    vignetteImageView.setImageResource(mCameraView.getVignetteEffect() ? R.drawable.vignette : R.drawable.vignette_disable);
                    vignetteImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean val = !mCameraView.getVignetteEffect();
                            mCameraView.setApplyVignette(val);
                            vignetteImageView.setImageResource(val ? R.drawable.vignette : R.drawable.vignette_disable);
                        }
                    });

                    final ImageView brightnesSetting = content.findViewById(R.id.brightness);
                    brightnesSetting.setImageResource(brightness.getVisibility() == View.VISIBLE ? R.drawable.brightness : R.drawable.brightness_disable);
                    brightnesSetting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides or shows the exposure slider. On showing, the slider is
                            // re-synced with the camera's current exposure.
                            if (brightness.getVisibility() == View.VISIBLE) {
                                brightnesSetting.setImageResource(R.drawable.brightness_disable);
                                brightness.setVisibility(View.INVISIBLE);
                            } else {
                                brightnesSetting.setImageResource(R.drawable.brightness);
                                brightness.setVisibility(View.VISIBLE);
                                brightness.setValue(mCameraView.getCameraExposure());
                            }
                        }
                    });

                    final ImageView timerImage = content.findViewById(R.id.timer);
                    timerImage.setImageResource(getTimerImage());
                    timerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cycles through the timer entries; from index 4 it wraps to 0, which
                            // clears the on-screen number. Otherwise the chosen length is flashed
                            // on screen.
                            currentTimerIndex++;
                            currentTimerIndex %= timer.length;
                            if (currentTimerIndex != 0) {
                                timerTime.setText(timer[currentTimerIndex]);
                                showTimerTextAnimation();
                            } else {
                                timerTime.setText("");
                            }

                            timerImage.setImageResource(getTimerImage());
                        }
                    });

                    ImageView settingsImageView = content.findViewById(R.id.settings);
                    settingsImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Replaces the short settings popup with the detailed one, anchored to
                            // the same button. lastViewToolTip now points at the new popup, so
                            // other handlers close that one.
                            lastViewToolTip.close();
                            View settingView = getLayoutInflater().inflate(R.layout.settings, null);
                            lastViewToolTip = ViewTooltip.on(CameraDemoActivity.getInstance(), settings, settingView).autoHide(false, 5000).corner(30)
                                    .color(getResources().getColor(R.color.black_alpha))
                                    .position(ViewTooltip.Position.BOTTOM);
                            lastViewToolTip.show();
                            SwitchButton viewImageBtn = settingView.findViewById(R.id.viewSelfie);
                            viewImageBtn.setChecked(viewImageAfterShot);
                            viewImageBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                                    // commit() writes synchronously. The keys match the reads in
                                    // onCreate, so the choice survives a restart.
                                    viewImageAfterShot = isChecked;
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putBoolean("viewImageAfterShot", viewImageAfterShot);
                                    editor.commit();
                                }
                            });

                            SwitchButton mirrorSelfieBtn = settingView.findViewById(R.id.mirrorSelfieSwitch);
                            mirrorSelfieBtn.setChecked(mirrorSelfie);
                            mirrorSelfieBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                                    mirrorSelfie = isChecked;
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putBoolean("mirrorSelfie", mirrorSelfie);
                                    editor.commit();
                                }
                            });
                            // Shared by the text and the ripple image so both start the same
                            // plain-text send intent, which carries a store link built from the
                            // package name.
                            View.OnClickListener shareListner = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    String app = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                                    intent.putExtra(Intent.EXTRA_TEXT, "I suggest this app for you : " + app);
                                    intent.setType("text/plain");
                                    startActivity(intent);
                                }
                            };
                            TextView tellFriendText = settingView.findViewById(R.id.tellFriendText);
                            tellFriendText.setOnClickListener(shareListner);
                            MaterialRippleLayout tellFriendImage = settingView.findViewById(R.id.tellFriendImage);
                            tellFriendImage.setOnClickListener(shareListner);

                        }
                    });

                }
            }
        });
        // The timer is created before the listener that schedules work on it. Each recording gets
        // a new VideoTimer, so the clock restarts at zero.
        vTimer=new Timer();
        // The same VideoRecording instance is used again by performCameraAction and onBackPressed.
        // The listener is registered once, here.
        VideoRecording.get_instance(mCameraView, CameraDemoActivity.getInstance()).setVideoRecoringListner(new VideoRecording.VideoRecordingListner() {
            @Override
            public void startVideoRecordng() {
                // View changes go through runOnUiThread. isVideoRecording and the timer schedule
                // are set directly on the calling thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setting_layout.setVisibility(View.INVISIBLE);
                        fadeInAnim(videoTimerText);
                        switchCamera.setVisibility(View.INVISIBLE);
                        gallery.setVisibility(View.INVISIBLE);
                    }
                });
                 isVideoRecording=true;

                 // Zero initial delay, so the first tick runs at once and shows 00:00:01, then one
                 // tick follows each second.
                 vTimer.schedule(new VideoTimer(),0,1000);

            }

            @Override
            public void endVideoRecording(String filePath) {
                // cancel() drops every task scheduled on this timer, and purge() clears them from
                // its queue.
                vTimer.cancel();
                vTimer.purge();
                // a cancelled Timer cannot be scheduled again
                vTimer = new Timer();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fadeOutAnim(videoTimerText);
                        setting_layout.setVisibility(View.VISIBLE);
                        switchCamera.setVisibility(View.VISIBLE);
                        gallery.setVisibility(View.VISIBLE);
                        isVideoRecording=false;
                    }
                });
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + filePath)));


            }

            @Override
            public void failedVideoRecording() {

            }
        });

    }


    /**
     * Counts elapsed seconds and splits the count into clock fields. getSeconds reduces to seconds
     * % 60. For example, 3725 gives hour 1, minutes 125 / 60 = 2, seconds 5.
     */
    class VideoTime{
        int seconds=0;
        public void tick(){seconds++;}
        public void reset(){seconds=0;}
        public int getSeconds(){return seconds%3600%60%60;}
        public int getMinutes(){return seconds%3600/60;}
        public int getHour(){return seconds/3600;}
        public int getTotalSeconds(){return seconds;}
    }

    /**
     * Runs on the Timer's own thread. It ticks first, then formats, and hands the text to the UI
     * thread because views must not be touched from the Timer thread.
     */
    class VideoTimer extends TimerTask {
        private VideoTime timer = new VideoTime();

        public VideoTimer() {
            timer.reset();
        }

        /**
         * Resets the count before cancelling, so a reused VideoTime would start from zero.
         */
        public boolean cancel() {
            timer.reset();
            return super.cancel();
        }

        public void run() {
            timer.tick();
            int s  = timer.getSeconds();
            int m  = timer.getMinutes();
            int h  = timer.getHour();
            // Pads each field below 10 with a zero, so 1 h 2 m 5 s shows "01:02:05". Hours of 100
            // or more print in full.
            final String t = (h<10? "0"+h: h+"")+":"+(m<10? "0"+m: m)+":"+(s<10? "0"+s: s);

            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    videoTimerText.setText("  "+t+"  ");

                }
            });


        }
    }




    /**
     * The view is made visible when the animation starts, so it fades in from alpha 0 over 300 ms
     * instead of popping in.
     */
    private void fadeInAnim(final View view) {

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(300);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                Log.d("Animation", "fadeIn Animation Started");

            }

            public void onAnimationEnd(Animation animation) {
                Log.d("Animation", "fadeIn Animation ended");

            }

            public void onAnimationRepeat(Animation animation) {
            }

        });
        view.startAnimation(fadeIn);
    }

    /**
     * An AlphaAnimation does not keep its final alpha by default, so the view is set INVISIBLE at
     * the end; without that it would jump back to fully opaque.
     */
    private void fadeOutAnim(final View view) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                Log.d("Animation", "FadeOut Animation Started");

            }

            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                Log.d("Animation", "FadeOut Animation ended");
            }

            public void onAnimationRepeat(Animation animation) {
            }

        });
        view.startAnimation(fadeOut);
    }

    /**
     * Counts down by re-posting itself once a second on the UI thread. Starting at 3 it shows 3,
     * 2, 1, 0, and on 0 it performs the action and enables the shutter again, about 3 s after the
     * tap.
     */
    private void startCountDown() {
        timerTime.setText(currentTimerSec + "");
        showTimerTextAnimation();
        if (currentTimerSec > 0) {
            timerTime.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentTimerSec--;
                    startCountDown();
                }
            }, 1000);
        } else {
            performCameraAction();
            imageShutter.setEnabled(true);
        }
    }

    /**
     * In photo mode the preview blinks, the shutter icon spins and a still is requested. In video
     * mode the shared VideoRecording's recording() is called, the same call onBackPressed makes
     * while isVideoRecording is set.
     */
    private void performCameraAction() {
        if (mode == CameraMode.PIC) {
            surfaceFadeAnimation();
            Animation anim = AnimationUtils.loadAnimation(getInstance(), R.anim.rotate_animation);
            imageShutter.startAnimation(anim);
            mCameraView.takeShot(new CameraGLSurfaceView.TakePictureCallback() {

                @Override
                public void takePictureOK(Bitmap bmp) {


                    if (bmp != null) {
                        // Mirrors only when the setting is on. The original bitmap is recycled
                        // only after saveBitmap has read it. The returned path feeds both the
                        // scanner broadcast and the optional viewer.
                        String s = ImageUtil.saveBitmap(mirrorSelfie ? mirrorBitmap(bmp) : bmp);
                        bmp.recycle();

                        showText("Take Shot success!");

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + s)));
                        // When the viewImageAfterShot setting is on, opens the viewer on the saved
                        // file, marked through the extraParam flag.
                        if (viewImageAfterShot) {
                            Intent intent = new Intent(CameraDemoActivity.getInstance(), ImageDemoActivity.class);
                            intent.putExtra("extraParam", true);
                            intent.putExtra("filePath", s);
                            startActivity(intent);

                        }
                    } else {
                        showText("Take Shot failed!");
                    }
                }
            }, false);
        } else {
            VideoRecording.get_instance(mCameraView, CameraDemoActivity.getInstance()).recording();
        }

    }

    /**
     * preScale(-1, 1) flips left-right. createBitmap returns a new bitmap and leaves the input as
     * it was.
     */
    private Bitmap mirrorBitmap(Bitmap input) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);
    }

    /**
     * Builds a 600 ms blink of the preview frame: fade out over 0-300 ms, then fade in from 300
     * ms. AnimationSet(false) lets each child keep its own interpolator.
     */
    private void surfaceFadeAnimation() {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                Log.d("Animation", "FadeOut Animation Started");

            }

            public void onAnimationEnd(Animation animation) {
                Log.d("Animation", "FadeOut Animation ended");
            }

            public void onAnimationRepeat(Animation animation) {
            }

        });
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setStartOffset(300);
        fadeIn.setDuration(300);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                Log.d("Animation", "fadeIn Animation Started");

            }

            public void onAnimationEnd(Animation animation) {
                Log.d("Animation", "fadeIn Animation ended");

            }

            public void onAnimationRepeat(Animation animation) {
            }

        });
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeOut);
        animation.addAnimation(fadeIn);
        glviewFrameLayout.setAnimation(animation);
    }

    /**
     * Fades the timer text in from 0.1 over 500 ms, holds it, then fades out from 2000 ms and
     * hides it. During a countdown this is replaced every second, so only the animation started on
     * the final 0 runs to the end and hides the text.
     */
    private void showTimerTextAnimation() {
        Animation fadeIn = new AlphaAnimation(0.1f, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                timerTime.setVisibility(View.VISIBLE);
                Log.d("Animation", "FadeIn Animation Started");
            }

            public void onAnimationEnd(Animation animation) {
                Log.d("Animation", "FadeIn Animation ended");

            }

            public void onAnimationRepeat(Animation animation) {
            }

        });


        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(2000);
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                Log.d("Animation", "FadeOut Animation Started");

            }

            public void onAnimationEnd(Animation animation) {
                timerTime.setVisibility(View.INVISIBLE);
                Log.d("Animation", "FadeOut Animation ended");
            }

            public void onAnimationRepeat(Animation animation) {
            }

        });
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        timerTime.setAnimation(animation);
    }


    /**
     * Icons in the same order as the timer array. Index 4, or any other value, falls to the
     * 15-second icon.
     */
    private int getTimerImage() {
        switch (currentTimerIndex) {
            case 0:
                return R.drawable.timer;
            case 1:
                return R.drawable.timer_3;
            case 2:
                return R.drawable.timer_5;
            case 3:
                return R.drawable.timer_10;
            default:
                return R.drawable.timer_15;

        }
    }

    /**
     * Cases follow the flashModes order: off, torch, auto.
     */
    private void setFlashIcon(ImageView view) {
        switch (flashIndex) {
            case 0:
                view.setImageResource(R.drawable.flash_off);
                break;
            case 1:
                view.setImageResource(R.drawable.flash_on);
                break;
            case 2:
                view.setImageResource(R.drawable.flash_auto);
                break;
        }
    }

    /**
     * Applies the chosen config, keeps the strip on it, stores the index and sets intensity to
     * 100. That setProgress triggers onProgressChanged, and so setFilterIntensity(1.0), only when
     * progress was not already 100.
     */
    private FilterAdapter.onFilterChangeListener onFilterChangeListener = new FilterAdapter.onFilterChangeListener() {
        @Override
        public void onFilterChanged(String filterName, final int position) {
            mCameraView.setFilterWithConfig(filterName);
            mFilterListView.scrollToPosition(position);
            currentFilterIndex = position;
            filterIntensity.setProgress(100);
        }
    };

    /**
     * Slides the panel from one panel height below its place up to 0 over 200 ms. It becomes
     * visible as soon as the slide starts and the shutter stops being clickable while the panel is
     * open.
     */
    private void showFilters() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFilterLayout, "translationY",
                mFilterLayout.getHeight(), 0);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                findViewById(R.id.btn_camera_shutter).setClickable(false);
                mFilterLayout.setVisibility(View.VISIBLE);
                mFilterListView.scrollToPosition(currentFilterIndex);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Reverses the slide. Both the end and the cancel paths hide the panel and make the shutter
     * clickable again, so a cancelled animation cannot leave the shutter dead.
     */
    private void hideFilters() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFilterLayout,
                "translationY", 0, mFilterLayout.getHeight());
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mFilterLayout.setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_camera_shutter).setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mFilterLayout.setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_camera_shutter).setClickable(true);
            }
        });
        animator.start();
    }

    int customFilterIndex = 0;

    /**
     * Steps through the native custom filters with wrap-around; the first click selects index 1.
     * The filter is created inside queueEvent so it is built on the view's GL render thread.
     */
    public void customFilterClicked(View view) {
        ++customFilterIndex;
        customFilterIndex %= CGENativeLibrary.cgeGetCustomFilterNum();

        mCameraView.queueEvent(new Runnable() {
            @Override
            public void run() {
                long filter = CGENativeLibrary.cgeCreateCustomNativeFilter(customFilterIndex, 1.0f, true);
                mCameraView.getRecorder().setNativeFilter(filter);
            }
        });
    }

    /**
     * Applies a fixed config string. currentFilterIndex is left as it is, so the next surface
     * change or resume replaces this effect with the indexed filter.
     */
    public void dynamicFilterClicked(View v) {
        mCameraView.setFilterWithConfig("#unpack @dynamic mf 10 0");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_camera_demo, menu);
        return true;
    }

    /**
     * Cancels whichever timer vTimer points at when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        vTimer.cancel();
    }

    /**
     * Makes the recording call first if recording is under way. Then it does exactly one of: hide
     * the filter panel, close the open popup, or show the ad or rate dialog. super is never
     * called, so the activity stays open unless the rate dialog finishes it.
     */
    @Override
    public void onBackPressed() {
        if(isVideoRecording){
            VideoRecording.get_instance(mCameraView, this).recording();
            isVideoRecording=false;
        }
        if (mFilterLayout.getVisibility() == View.VISIBLE) {
            hideFilters();
        } else if (lastViewToolTip != null) {
            lastViewToolTip.close();
            lastViewToolTip = null;
        } else {
            showInterstitial();
        }
    }

    /**
     * Stops the shared camera, then releases and pauses the GL view, in that order.
     */
    @Override
    public void onPause() {
        super.onPause();
        CameraInstance.getInstance().stopCamera();
        Log.i(LOG_TAG, "activity onPause...");

        mCameraView.release(null);
        mCameraView.onPause();
    }

    /**
     * Resumes the view, re-applies the saved size (which detaches and re-adds the view) and
     * reselects the current filter through the adapter 500 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();
        mCameraView.onResume();
        changeScreenSize();
        mCameraView.postDelayed(new Runnable() {

            @Override
            public void run() {
                adapter.filterChange(currentFilterIndex);

            }
        }, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // The gesture detector gets the event first. onDown returns false, so only a handled tap
        // or a fling counts as consumed. Otherwise a gesture with two or more pointers records the
        // start spacing on pointer-down and zooms on move.
        if (!gestureDetector.onTouchEvent(event)) {// First check for touch event


            // handle zoom functionality
            int action = event.getActionMasked();
            int pCount = event.getPointerCount();
            if (pCount > 1) {

                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    mDist = getFingerSpacing(event);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    handleZoom(event);
                }
            }
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Finger spacing from the previous zoom event, the baseline that handleZoom compares against.
     */
    float mDist = 0;
    int flashIndex = 0;
    /**
     * Order matters: setFlashIcon maps 0, 1 and 2 to off, on and auto icons.
     */
    String[] flashModes = {Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO};


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (lastViewToolTip != null && lastViewToolTip.isVisible()) {
            lastViewToolTip.close();
            lastViewToolTip = null;
        }
        Log.i(LOG_TAG, String.format("Tap to focus: %g, %g", event.getX(), event.getY()));

        // Normalises the tap to 0..1 of the view; on a 1080-pixel-wide view, x = 540 gives 0.5.
        // The pixel rectangle is centred on the tap and sized by the touch ellipse's axes.
        final float focusX = event.getX() / mCameraView.getWidth();
        final float focusY = event.getY() / mCameraView.getHeight();

        final float x = event.getX();
        final float y = event.getY();

        final float touchMajor = event.getTouchMajor();
        final float touchMinor = event.getTouchMinor();

        Rect touchRect = new Rect(
                (int) (x - touchMajor / 2),
                (int) (y - touchMinor / 2),
                (int) (x + touchMajor / 2),
                (int) (y + touchMinor / 2));

        mCameraView.focusAtPoint(touchRect, focusX, focusY, new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    Log.e(LOG_TAG, String.format("Focus OK, pos: %g, %g", focusX, focusY));
                } else {
                    Log.e(LOG_TAG, String.format("Focus failed, pos: %g, %g", focusX, focusY));
                    // On a failed focus the camera falls back to continuous video focus.
                    mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }
        });

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Horizontal when |dx| > |dy|. Distance and speed must both exceed 100. A right swipe moves to
     * the previous filter, held at 0; a left swipe moves to the next one, held at the last index.
     * A vertical swipe in either direction switches camera. Any exception is printed and the fling
     * counts as unhandled.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {

                        currentFilterIndex--;
                        currentFilterIndex = currentFilterIndex < 0 ? 0 : currentFilterIndex;
                        adapter.filterChange(currentFilterIndex);
                        mCurrentConfig = Global.EFFECT_CONFIGS[currentFilterIndex];
                        if (mFilterLayout.getVisibility() == View.VISIBLE) {
                            // Scrolls one item before the new filter so it shows with a neighbour;
                            // at index 0 it scrolls to 0.
                            mFilterListView.scrollToPosition(currentFilterIndex - 1 < 0 ? currentFilterIndex : currentFilterIndex - 1);
                        }
                    } else {
                        currentFilterIndex++;
                        // Steps back when it runs past the end: with 20 configs, 19 + 1 = 20
                        // becomes 19 again.
                        currentFilterIndex = currentFilterIndex >= Global.EFFECT_CONFIGS.length ? currentFilterIndex - 1 : currentFilterIndex;
                        adapter.filterChange(currentFilterIndex);
                        mCurrentConfig = Global.EFFECT_CONFIGS[currentFilterIndex];
                        if (mFilterLayout.getVisibility() == View.VISIBLE) {
                            mFilterListView.scrollToPosition(currentFilterIndex + 1 < Global.EFFECT_CONFIGS.length ? currentFilterIndex + 1 : currentFilterIndex);
                        }
                    }
                    result = true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    if (lastViewToolTip != null) {
                        lastViewToolTip.close();
                        lastViewToolTip = null;
                    }
                    mCameraView.switchCamera();
                } else {
                    if (lastViewToolTip != null) {
                        lastViewToolTip.close();
                        lastViewToolTip = null;
                    }
                    mCameraView.switchCamera();
                }
                result = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;


    /**
     * Moves one zoom step per move event, whatever the size of the spacing change, and holds
     * within 0..maxZoom. The baseline is updated every event, so direction is judged against the
     * previous move.
     */
    private void handleZoom(MotionEvent event) {
        int maxZoom = mCameraView.getMaxZoom();
        int zoom = mCameraView.getZoom();
        float newDist = getFingerSpacing(event);
        if (newDist > mDist) {
            //zoom in
            if (zoom < maxZoom)
                zoom++;
        } else if (newDist < mDist) {
            //zoom out
            if (zoom > 0)
                zoom--;
        }
        mDist = newDist;
        mCameraView.setZoom(zoom);
    }


    /**
     * Straight-line distance between the first two pointers. The caller checks that at least two
     * are down.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * Only the height changes; the width stays as the layout gave it. On a 1080x1920 display, full
     * gives 1920, 3:4 gives 1440 and 1:1 gives 1080. The grid is resized to match and brought to
     * the front, and the camera view is detached before the frame's size changes and re-attached
     * after.
     */
    private void changeScreenSize() {
        gridLine.bringToFront();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        ViewGroup.LayoutParams params = glviewFrameLayout.getLayoutParams();
        switch (currentSizeIndex) {
            case 0:
                params.height = screenHeight;
                screenSize.setImageResource(R.drawable.size_full);
                changeIconAndBackgroundWithFull();
                mCameraView.setAspectRatio("Full");
                break;
            case 1:

                params.height = (int) (screenHeight * .75f);
                screenSize.setImageResource(R.drawable.size_3_4);
                changeIconBackgroundToNormal();
                mCameraView.setAspectRatio("4:3");
                break;
            case 2:

                params.height = screenWidth;
                screenSize.setImageResource(R.drawable.size_1_1);
                changeIconBackgroundToNormal();
                mCameraView.setAspectRatio("1:1");
                break;
        }
        ViewGroup.LayoutParams layoutParams = gridLine.getLayoutParams();
        layoutParams.width = params.width;
        layoutParams.height = params.height;
        gridLine.setLayoutParams(layoutParams);
        glviewFrameLayout.removeView(mCameraView);
        glviewFrameLayout.setLayoutParams(params);
        glviewFrameLayout.addView(mCameraView);


    }

    /**
     * Full mode uses a transparent control bar with white icons drawn over the preview. The other
     * sizes switch back to a white bar and the regular icons.
     */
    private void changeIconAndBackgroundWithFull() {
        controlLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        switchCamera.setImageResource(R.drawable.swap_camera_white);
        gallery.setImageResource(R.drawable.gallery_white);
        filter.setImageResource(R.drawable.filter_white);
        randomFilter.setImageResource(R.drawable.random_white);

    }

    private void changeIconBackgroundToNormal() {
        controlLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        switchCamera.setImageResource(R.drawable.swap_camera);
        gallery.setImageResource(R.drawable.gallery);
        filter.setImageResource(R.drawable.filters);
        randomFilter.setImageResource(R.drawable.random);

    }

    public static String lastVideoPathFileName = FileUtil.getPath() + "/lastVideoPath.txt"; //保存上次录制的视频路径的文件名

    /**
     * Shows the interstitial if one is loaded, otherwise the rate dialog. The listener is then
     * replaced so that closing an ad also leads to the rate dialog.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise the rate-us dialog.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {

            showRateUsDialog();
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                showRateUsDialog();
            }
        });
    }

    enum CameraMode {PIC, VIDEO}

    /**
     * The dialog cannot be cancelled, so the user must pick a button. "No" dismisses it and
     * finishes the activity. "Yes" opens the store listing and leaves the activity running.
     */
    public void showRateUsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rate_us_dialog);
        Button close = dialog.findViewById(R.id.noBtn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                finish();
            }
        });

        final Button rateusYes = dialog.findViewById(R.id.yesBtn);
        rateusYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Opens the store as a separate task that is not kept in this app's back stack.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Used when no installed app handles the market scheme; the same listing is
                    // opened as a web page.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

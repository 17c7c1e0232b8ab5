package com.obvotor.photoeditor.selfie.camera;

/**
 * The filters offered by the filter list, the random button, the swipes and onResume, as configs
 * that CameraGLSurfaceView.setFilterWithConfig takes. Index 0 is no filter.
 */
public class Global {
    public static final String[] EFFECT_CONFIGS = {
            "",
            "@curve RGB(0, 0)(71, 43)(194, 219)(255, 255)",
            "@adjust saturation 0",
            "@adjust brightness 0.2 @adjust contrast 1.2",
            "@adjust exposure 0.6",
            "@adjust hsl 0.02 -0.31 -0.17",
            "@adjust whitebalance -0.3 1",
            "@adjust whitebalance 0.4 1",
            "@adjust sharpen 10 1.5",
            "@adjust level 0.31 0.54 0.13",
            "@adjust colorbalance 0.99 0.52 -0.31",
            "@curve R(0, 0)(117, 95)(155, 171)(179, 225)(255, 255)G(0, 0)(245, 255)B(0, 0)(107, 58)(255, 255)",
            "@adjust saturation 0 @adjust level 0.33 0.71 0.93",
            "@adjust monochrome 0.2 0.4 0.6 0.4 0.2 0.4",
            "@vignette 0.1 0.9",
            "@style edge 1 2",
            "@style emboss 1 2 2",
            "@style halftone 1.2",
            "@style crosshatch 0.01 0.003",
            "@style haze 0.5 -0.14 1 0.8 1",
    };
}

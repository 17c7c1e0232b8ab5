/*
 * Stand-in for org.wysaid's CGENativeLibrary (the JNI side of a native OpenGL filter library that no
 * registry here serves). A native filter is only a handle here: index + 1, so that it is never 0.
 */
package org.wysaid.nativePort;

public class CGENativeLibrary {
    /** How many built-in custom filters this stand-in offers. */
    private static final int CUSTOM_FILTER_NUM = 5;

    public static int cgeGetCustomFilterNum() {
        return CUSTOM_FILTER_NUM;
    }

    public static long cgeCreateCustomNativeFilter(int index, float intensity, boolean useWrapper) {
        return index + 1;
    }
}

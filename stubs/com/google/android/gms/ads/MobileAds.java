/*
 * Stand-in for the mobile ad service's MobileAds (an ad service is not rebuilt here): it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}

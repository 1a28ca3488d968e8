// Stand-in for AdMob, an ad service that is not rebuilt here: it lets MainActivity run and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}

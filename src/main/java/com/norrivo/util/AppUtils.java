/*
 * Two static helpers for activities: one removes the title bar and sets the window to full screen,
 * the other reports whether the device has an active network that is connected.
 */
package com.norrivo.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;

public class AppUtils {

    public static void setFullScreen(Activity activity) {
        // Android accepts a window feature request only before the content view is added, and
        // throws after that, so this must run early in onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo gives null, and this returns
        // false.
        return networkInfo != null && networkInfo.isConnected();
    }
}

/*
 * Keeps one user name in a private preferences file named by PREFERENCES_NAME. Each write takes a
 * fresh editor and commits synchronously. A read before any write returns the empty string.
 */
package com.norrivo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static String PREFERENCES_NAME = "user_session";
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private static String USER_NAME = "user_name";

    private Context context;


    public AppPreferences(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    public void setUserName(String userName) {
        editor = sharedPreferences.edit();
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public String getUserName() {
        return sharedPreferences.getString(USER_NAME, "");
    }

}

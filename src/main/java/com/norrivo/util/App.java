/*
 * Initializes Parse once per process, before any activity starts.
 */
package com.norrivo.util;

import android.app.Application;

import com.parse.Parse;

public class App extends Application {

    public void onCreate()
    {
        super.onCreate();

        Parse.initialize(this);
    }
}

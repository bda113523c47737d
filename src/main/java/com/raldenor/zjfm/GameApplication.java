/*
 * Application entry that initializes RaldenorSDK once per process, before any activity starts,
 * with the app id, version code, version name and debug flag.
 */
package com.raldenor.zjfm;

import android.app.Application;

import com.raldenor.txsdk.RaldenorSDK;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RaldenorSDK.ins().initApplication(this, BuildConfig.APPLICATION_ID, BuildConfig.VERSION_CODE,
                BuildConfig.VERSION_NAME, FlavorUtils.isDebug());
    }
}

/*
 * Starts the SDK with its app key as the application is created, before any activity of the game
 * runs.
 */
package com.valdarix.example;

import android.app.Application;

import com.valdarix.common.VALDARIXConfigure;

/**
 * The game's Application: starts the SDK.
 */
public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        VALDARIXConfigure.initSDK(this, "example-app-key");
    }
}

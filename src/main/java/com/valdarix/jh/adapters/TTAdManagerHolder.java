/*
 * Keeps one process-wide holder that starts TTAdSdk and hands out TTAdNative instances.
 * createAdNative starts the SDK itself, with the context's application, when initSDK has not run
 * yet, so callers may skip the explicit start.
 */
package com.valdarix.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.valdarix.jh.utils.DAULogger;

/**
 * 穿山甲SDK的初始化和TTAdNative的创建
 */
public class TTAdManagerHolder {

    private static TTAdManagerHolder instance = null;
    public boolean mIsInit = false;

    public static synchronized TTAdManagerHolder getInstance() {
        if (instance == null) {
            instance = new TTAdManagerHolder();
        }
        return instance;
    }

    /**
     * initSDK does not check mIsInit, so each call initialises the SDK again; the flag is set only
     * after init returns.
     */
    public void initSDK(Application application, String appId) {
        TTAdSdk.init(application, appId);
        mIsInit = true;
        DAULogger.LogDByDebug("TTAdManagerHolder initSDK appId : " + appId);
    }

    /**
     * Initialises the SDK with appId first when that has not happened yet.
     */
    public TTAdNative createAdNative(Context ctx, String appId) {
        if (!mIsInit) {
            initSDK((Application) ctx.getApplicationContext(), appId);
        }
        return TTAdSdk.createAdNative(ctx);
    }
}

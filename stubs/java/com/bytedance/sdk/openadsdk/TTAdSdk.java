/*
 * Stand-in for the TT ad SDK's entry point (the ad service can't be had here): init keeps the app
 * id, createAdNative hands out a loader whose ads are local placeholders.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static String appId = null;

    public static void init(Context ctx, String appId) {
        TTAdSdk.appId = appId;
    }

    static boolean isInit() {
        return appId != null && !appId.isEmpty();
    }

    public static TTAdNative createAdNative(Context ctx) {
        return new TTAdNative(ctx);
    }
}

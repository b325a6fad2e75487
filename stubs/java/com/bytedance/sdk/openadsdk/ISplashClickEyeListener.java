/*
 * Stand-in for the TT ad SDK's splash click-eye listener: asked when a splash ends whether the app
 * takes over the splash view as a small click-eye window.
 */
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {
    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();

    boolean isSupportSplashClickEye(boolean fromSplash);
}

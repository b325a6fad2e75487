/*
 * Handles the SDK's splash click-eye callbacks for one splash view and ad, holding both through
 * soft references. isSupportSplashClickEye reports the mode as unsupported. When the click-eye
 * animation finishes, the view is hidden and detached from its parent, both references are
 * dropped, and TTAdSplashClickEyeManager's static data is cleared.
 */
package com.valdarix.jh.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.SoftReference;

public class TTAdSplashClickEyeListener implements ISplashClickEyeListener {

    private SoftReference<View> mSplashView;
    private SoftReference<TTSplashAd> mSplashAd;

    public TTAdSplashClickEyeListener(View splashView, TTSplashAd splashAd) {
        mSplashView = new SoftReference<>(splashView);
        mSplashAd = new SoftReference<>(splashAd);
    }

    @Override
    public void onSplashClickEyeAnimationStart() {
    }

    @Override
    public void onSplashClickEyeAnimationFinish() {
        // The view may already have been collected or released; the manager data is cleared in
        // either case.
        if (mSplashView != null && mSplashView.get() != null) {
            mSplashView.get().setVisibility(View.GONE);
            removeFromParent(mSplashView.get());

            mSplashView = null;
            mSplashAd = null;
        }
        TTAdSplashClickEyeManager.getInstance().clearSplashStaticData();
    }

    @Override
    public boolean isSupportSplashClickEye(boolean fromSplash) {
        // Returns false whatever fromSplash is.
        return false;
    }


    /**
     * Does nothing for a null view or for one whose parent is not a ViewGroup.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }
}

/*
 * Stand-in for the TT ad SDK's splash ad: a placeholder view that reports its clicks and shows, and
 * whose time is over SHOW_MS after it was first shown; the click-eye listener is then asked whether
 * it takes the view.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTSplashAd extends StandInAd {

    static final long SHOW_MS = 5000;

    private AdInteractionListener listener;
    private ISplashClickEyeListener clickEyeListener;
    private boolean timing = false;

    public interface AdInteractionListener extends Interactions {
        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(View view) {
        super(view);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        interactions = listener;
    }

    public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
        clickEyeListener = listener;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);
        if (!timing) {
            timing = true;
            TTAdNative.MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timeOver();
                }
            }, SHOW_MS);
        }
    }

    private void timeOver() {
        if (listener != null) {
            listener.onAdTimeOver();
        }
        if (clickEyeListener != null && clickEyeListener.isSupportSplashClickEye(true)) {
            clickEyeListener.onSplashClickEyeAnimationStart();
            clickEyeListener.onSplashClickEyeAnimationFinish();
        }
    }
}

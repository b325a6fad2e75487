/*
 * Stand-in for the TT ad SDK's ad loader: after a short latency each load answers on the main
 * thread with a placeholder ad sized from the AdSlot, or with an error when the code id is empty or
 * the SDK was not initialised.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    /** The stand-in's network latency. */
    static final long LATENCY_MS = 200;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context ctx;

    TTAdNative(Context ctx) {
        this.ctx = ctx;
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface BannerAdListener extends CommonListener {
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener extends CommonListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onBannerAdLoad(new TTBannerAd(placeholder("Banner", slot.imageWidth, slot.imageHeight)));
            }
        });
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        final float density = ctx.getResources().getDisplayMetrics().density;
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                View view = placeholder("Express", (int) (slot.expressWidthDp * density), (int) (slot.expressHeightDp * density));
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(view)));
            }
        });
    }

    /**
     * The placeholder always answers within its latency, so timeoutMs is never reached.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(placeholder("Splash", slot.imageWidth, slot.imageHeight)));
            }
        });
    }

    private void answer(AdSlot slot, final CommonListener listener, Runnable load) {
        if (!TTAdSdk.isInit() || slot.codeId == null || slot.codeId.isEmpty()) {
            final String message = TTAdSdk.isInit() ? "code id is empty" : "sdk not initialised";
            MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onError(40000, message);
                }
            }, LATENCY_MS);
        } else {
            MAIN.postDelayed(load, LATENCY_MS);
        }
    }

    private View placeholder(String kind, int width, int height) {
        TextView view = new TextView(ctx);
        view.setText("AD " + kind + " (stand-in)");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }
}

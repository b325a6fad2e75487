/*
 * Stand-in for the TT ad SDK's template ad: render() answers on the main thread with the
 * placeholder view and its size; the view reports its clicks and shows.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTNativeExpressAd extends StandInAd {

    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener extends Interactions {
        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(View view) {
        super(view);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
        interactions = listener;
    }

    public void render() {
        TTAdNative.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, view.getLayoutParams().width, view.getLayoutParams().height);
                }
            }
        });
    }
}

/*
 * Part of the TT ad SDK stand-in: a placeholder ad whose interactions come from its own view, a
 * click on it and each time it is shown in a window.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

abstract class StandInAd implements View.OnClickListener, View.OnAttachStateChangeListener {

    /** What every ad's interaction listener hears. */
    public interface Interactions {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    final View view;
    Interactions interactions;
    TTAppDownloadListener downloadListener;

    StandInAd(View view) {
        this.view = view;
        view.setOnClickListener(this);
        view.addOnAttachStateChangeListener(this);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (interactions != null) {
            interactions.onAdClicked(view, 0);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (interactions != null) {
            interactions.onAdShow(view, 0);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}

/*
 * Forwards a banner adapter's results to the core listener given at construction. Success and
 * failure both cancel the inherited request time-out first, so the time-out cannot fire once an
 * answer has been reported; clicks pass straight through without touching it.
 */
package com.valdarix.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUBannerConfig;
import com.valdarix.jh.listenser.DAUBannerCoreListener;

/**
 * Banner适配器基类：把结果报告给聚合核心，广告view放进rootView
 */
public abstract class DAUBannerAdapter extends DAUAdsAdapter {

    protected DAUBannerConfig adzConfig;
    private final DAUBannerCoreListener coreListener;

    public DAUBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig bc, DAUAdPlatDistribConfig dadpc,
                            DAUBannerCoreListener adListener) {
        super(rootView, ctx, dadpc);
        adzConfig = bc;
        coreListener = adListener;
    }

    public void notifyRequestAdSuccess() {
        stopTimeOut();
        coreListener.onReceiveAdSuccess(this);
    }

    /**
     * The base class also calls this when the time-out fires, so a timed-out request reaches the
     * core as a failure with the message "request time out".
     */
    @Override
    public void notifyRequestAdFail(String msg) {
        stopTimeOut();
        coreListener.onReceiveAdFailed(this, msg);
    }

    public void notifyClickAd() {
        coreListener.onClickAd(this);
    }

    /**
     * When no rootView was given, the view is dropped without error.
     */
    public void addAdView(View view) {
        if (rootView != null) {
            rootView.addView(view);
        }
    }

    public abstract void onResume();

    public abstract void onPause();
}

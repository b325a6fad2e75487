/*
 * Forwards a splash adapter's results to the core listener given at construction. Success and
 * failure cancel the inherited request time-out before reporting, while click, show and close
 * events go straight to the core.
 */
package com.valdarix.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUSplashConfig;
import com.valdarix.jh.listenser.DAUSplashCoreListener;

/**
 * 开屏适配器基类：把结果报告给聚合核心
 */
public abstract class DAUSplashAdapter extends DAUAdsAdapter {

    protected DAUSplashConfig adzConfig;
    private final DAUSplashCoreListener coreListener;

    public DAUSplashAdapter(ViewGroup parentAdsLayout, Context context, DAUSplashConfig adzConfig,
                            DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adsListener) {
        super(parentAdsLayout, context, adPlatConfig);
        this.adzConfig = adzConfig;
        coreListener = adsListener;
    }

    public void notifyRequestAdSuccess() {
        stopTimeOut();
        coreListener.onReceiveAdSuccess(this);
    }

    /**
     * The base class also calls this when the time-out fires, so a timed-out splash request
     * reaches the core as a failure.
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
     * Does not cancel the time-out; only success or failure does that.
     */
    public void notifyShowAd() {
        coreListener.onShowAd(this);
    }

    public void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }
}

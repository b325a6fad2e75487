package com.valdarix.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;

/**
 * 适配器基类：带超时地开始请求，finish()时清理
 */
public abstract class DAUAdsAdapter {

    protected ViewGroup rootView;
    protected Context ctx;
    protected DAUAdPlatDistribConfig adPlatConfig;
    /** Set when no answer came within the time-out; the adapters then drop late answers. */
    protected boolean isTimeOut = false;

    private final Handler timeOutHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            isTimeOut = true;
            requestTimeOut();
            notifyRequestAdFail("request time out");
        }
    };

    DAUAdsAdapter(ViewGroup rootView, Context ctx, DAUAdPlatDistribConfig adPlatConfig) {
        this.rootView = rootView;
        this.ctx = ctx;
        this.adPlatConfig = adPlatConfig;
    }

    /**
     * Starts the request; without an answer within timeOutSec seconds it times out.
     *
     * @return false when the adapter refused the request
     */
    public boolean startRequest(double timeOutSec) {
        isTimeOut = false;
        if (!startRequestAd()) {
            return false;
        }
        timeOutHandler.postDelayed(timeOutRunnable, (long) (timeOutSec * 1000));
        return true;
    }

    /** Called by each answer, which ends the wait for the time-out. */
    void stopTimeOut() {
        timeOutHandler.removeCallbacks(timeOutRunnable);
    }

    public void finish() {
        stopTimeOut();
        onFinishClearCache();
    }

    public abstract boolean startRequestAd();

    public abstract void requestTimeOut();

    public abstract void onFinishClearCache();

    public abstract void notifyRequestAdFail(String msg);
}

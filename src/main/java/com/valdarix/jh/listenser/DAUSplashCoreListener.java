/*
 * DAUSplashAdapter calls each method from the matching notify method; the success and failure
 * calls come after the time-out is cancelled.
 */
package com.valdarix.jh.listenser;

import com.valdarix.jh.adapters.DAUSplashAdapter;

/**
 * 聚合核心接收开屏适配器的结果
 */
public interface DAUSplashCoreListener {
    void onReceiveAdSuccess(DAUSplashAdapter adapter);

    void onReceiveAdFailed(DAUSplashAdapter adapter, String msg);

    void onClickAd(DAUSplashAdapter adapter);

    void onShowAd(DAUSplashAdapter adapter);

    void onCloseAd(DAUSplashAdapter adapter);
}

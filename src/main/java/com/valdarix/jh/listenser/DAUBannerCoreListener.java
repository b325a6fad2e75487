/*
 * DAUBannerAdapter calls these from its notify methods; the failure call is also made when a
 * request times out.
 */
package com.valdarix.jh.listenser;

import com.valdarix.jh.adapters.DAUBannerAdapter;

/**
 * 聚合核心接收banner适配器的结果
 */
public interface DAUBannerCoreListener {
    void onReceiveAdSuccess(DAUBannerAdapter adapter);

    void onReceiveAdFailed(DAUBannerAdapter adapter, String msg);

    void onClickAd(DAUBannerAdapter adapter);
}

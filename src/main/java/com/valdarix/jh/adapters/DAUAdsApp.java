/*
 * Each ad platform adapter extends this to set up its SDK from the application and that platform's
 * distribution config.
 */
package com.valdarix.jh.adapters;

import android.app.Application;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;

/**
 * 广告平台SDK的初始化入口
 */
public abstract class DAUAdsApp {
    public abstract void initAppPlatID(Application application, DAUAdPlatDistribConfig dauAdPlatDistribConfig);
}

/*
 * Initialises the ad platform with the application and then requests three ads, one into each
 * container of the given activity, all reporting back to this object. The banner and template
 * banner share the banner callbacks and the splash uses the splash callbacks; every callback only
 * prints a line naming the adapter's class. start must run after the activity's onCreate has made
 * the containers.
 */
package com.valdarix.example;

import android.app.Application;

import com.valdarix.jh.adapters.DAUBannerAdapter;
import com.valdarix.jh.adapters.DAUSplashAdapter;
import com.valdarix.jh.adapters.TTAdApp;
import com.valdarix.jh.adapters.TTAdBannerAdapter;
import com.valdarix.jh.adapters.TTAdExpressBannerAdapter;
import com.valdarix.jh.adapters.TTAdSplashAdapter;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUBannerConfig;
import com.valdarix.jh.config.DAUSplashConfig;
import com.valdarix.jh.listenser.DAUBannerCoreListener;
import com.valdarix.jh.listenser.DAUSplashCoreListener;

/**
 * The ad mediation core's part: initialises the ad platform and starts a banner, a template banner
 * and a splash adapter into the activity's containers, printing each callback.
 */
public class ExampleAdCore implements DAUBannerCoreListener, DAUSplashCoreListener {

    /**
     * Fills a placement config with the platform id and its comma-separated id values; every call
     * makes a new object.
     */
    private static DAUAdPlatDistribConfig plat(int platId, String adIdVals) {
        DAUAdPlatDistribConfig config = new DAUAdPlatDistribConfig();
        config.platId = platId;
        config.adIdVals = adIdVals;
        return config;
    }

    public void start(Application app, ExampleActivity act) {
        // The platform is initialised with the same id values the banner uses, before any adapter
        // is made.
        TTAdApp.getInstance().initAppPlatID(app, plat(TTAdBannerAdapter.ADPLAT_ID, "5001,887"));
        new TTAdBannerAdapter(act.bannerContainer, act, new DAUBannerConfig(), plat(TTAdBannerAdapter.ADPLAT_ID, "5001,887"), this).startRequest(5);
        new TTAdExpressBannerAdapter(act.expressContainer, act, new DAUBannerConfig(), plat(TTAdExpressBannerAdapter.ADPLAT_ID, "5001,946"), this).startRequest(5);
        DAUSplashConfig splashConfig = new DAUSplashConfig();
        splashConfig.skipOutTime = 3;
        // The splash's skip time, 3, is both set on its config and passed as the request argument.
        new TTAdSplashAdapter(act.splashContainer, act, splashConfig, plat(TTAdSplashAdapter.ADPLAT_ID, "5001,812"), this).startRequest(splashConfig.skipOutTime);
    }

    /**
     * Prefixes the line with the adapter's simple class name, so a banner callback prints, for
     * example, ad core: TTAdExpressBannerAdapter success and shows which of the two banners
     * answered.
     */
    private static void print(Object adapter, String callback) {
        System.out.println("ad core: " + adapter.getClass().getSimpleName() + " " + callback);
    }

    public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
        print(adapter, "success");
    }

    public void onReceiveAdFailed(DAUBannerAdapter adapter, String msg) {
        print(adapter, "failed: " + msg);
    }

    public void onClickAd(DAUBannerAdapter adapter) {
        print(adapter, "click");
    }

    public void onReceiveAdSuccess(DAUSplashAdapter adapter) {
        print(adapter, "success");
    }

    public void onReceiveAdFailed(DAUSplashAdapter adapter, String msg) {
        print(adapter, "failed: " + msg);
    }

    public void onClickAd(DAUSplashAdapter adapter) {
        print(adapter, "click");
    }

    public void onShowAd(DAUSplashAdapter adapter) {
        print(adapter, "show");
    }

    public void onCloseAd(DAUSplashAdapter adapter) {
        print(adapter, "close");
    }
}

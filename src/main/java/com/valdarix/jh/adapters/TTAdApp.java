/*
 * Acts as the single app-level hook that starts the ad SDK through TTAdManagerHolder. It does so
 * only once, only for a fixed set of platform ids, and with the app id taken from that platform's
 * configuration.
 */
package com.valdarix.jh.adapters;

import android.app.Application;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.utils.DAULogger;

public class TTAdApp extends DAUAdsApp {

    private static TTAdApp instance = null;
    private static String TAG = "TTAdApp";

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * from both creating one.
     */
    public static TTAdApp getInstance() {
        if (instance == null) {
            synchronized (TTAdApp.class) {
                if (instance == null) {
                    instance = new TTAdApp();
                }
            }
        }
        return instance;
    }

    @Override
    public void initAppPlatID(final Application application, final DAUAdPlatDistribConfig dauAdPlatDistribConfig) {
        // Once the holder reports it is initialised, later calls do nothing.
        if (!TTAdManagerHolder.getInstance().mIsInit) {
            if (dauAdPlatDistribConfig.platId == 635
                    || dauAdPlatDistribConfig.platId == 753
                    || dauAdPlatDistribConfig.platId == 650
                    || dauAdPlatDistribConfig.platId == 681
                    || dauAdPlatDistribConfig.platId == 649
                    || dauAdPlatDistribConfig.platId == 716
                    || dauAdPlatDistribConfig.platId == 752) // 穿山甲
            {
                String adIds = dauAdPlatDistribConfig.adIdVals;
                // adIdVals must hold at least two comma-separated parts, because ss[1] is read.
                // For example, "5001,9002" gives appid "5001", and only that value is passed to
                // initSDK.
                String[] ss = adIds.split(",");
                String appid = ss[0];
                String pid = ss[1];
                DAULogger.LogDByDebug(TAG + " initApp appid : " + appid);
                TTAdManagerHolder.getInstance().initSDK(application, appid);
            }
        }
    }
}

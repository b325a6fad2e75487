/*
 * One shared instance whose clearSplashStaticData only writes a debug log, because the class holds
 * no splash data to clear.
 */
package com.valdarix.jh.adapters;

import com.valdarix.jh.utils.DAULogger;

/**
 * 开屏点睛的静态数据。点睛关闭时（TTAdSplashClickEyeListener不支持点睛）不保存数据
 */
public class TTAdSplashClickEyeManager {

    private static TTAdSplashClickEyeManager instance = null;

    public static synchronized TTAdSplashClickEyeManager getInstance() {
        if (instance == null) {
            instance = new TTAdSplashClickEyeManager();
        }
        return instance;
    }

    public void clearSplashStaticData() {
        DAULogger.LogDByDebug("TTAdSplashClickEyeManager clearSplashStaticData");
    }
}

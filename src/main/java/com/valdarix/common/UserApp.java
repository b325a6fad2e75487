/*
 * Holds process-wide SDK state: the application, the activity last resumed, a single background
 * thread and the app key in shared preferences. initUserApp must run first, as it stores the
 * application that curApp, getUmengChannel() and getDeviceId read, and then starts constants,
 * online config, the word filter and analytics in that order. The rest are static helpers for
 * logging, toasts and device facts.
 */
package com.valdarix.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valdarix.common.onlineconfig.DBTOnlineConfigAgent;
import com.valdarix.common.sensitiveword.SensitiveWordUtil;
import com.valdarix.common.utils.EncryptUtil;
import com.valdarix.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK的应用单例：保存Application、当前Activity和后台线程池，并启动各模块
 */
public class UserApp {

    private static final String TAG = "DBT-UserApp";
    private static final String KEY_APP_KEY = "DBT_APPKEY";
    private static UserApp instance = null;
    private static Application application = null;
    /**
     * Updated by the lifecycle callbacks: set on each resume and cleared when that same activity
     * is destroyed, so it can be null.
     */
    private static Activity topAct = null;

    /**
     * One thread, so tasks submitted here run one at a time in submission order.
     */
    private final ExecutorService threadPool = Executors.newSingleThreadExecutor();
    private boolean initSDKResult = false;

    /**
     * Lazily made under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized UserApp getInstance() {
        if (instance == null) {
            instance = new UserApp();
        }
        return instance;
    }

    /**
     * The application is kept first, so that every module started after it can read it.
     */
    public void initUserApp(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topAct = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only clears the reference when the destroyed activity is still the one held, so
                // a newer resumed activity is kept.
                if (topAct == activity) {
                    topAct = null;
                }
            }
        });
        // DBTConstant runs first here; the online config agent's init reads onlineConfigUrl from
        // it.
        DBTConstant.init();
        DBTOnlineConfigAgent.init(app);
        SensitiveWordUtil.init();
        MobclickAgent.init(app);
    }

    public void setInitSDKResult(boolean result) {
        initSDKResult = result;
        LogD(TAG, "initSDKResult:" + result);
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public static Application curApp() {
        return application;
    }

    public static Activity getTopAct() {
        return topAct;
    }

    public static void setAppKey(Application app, String appKey) {
        SharedPreferencesUtil.setString(app, KEY_APP_KEY, appKey);
    }

    public static String getAppKey(Context ctx) {
        // An empty string when no key was saved by setAppKey.
        return SharedPreferencesUtil.getString(ctx, KEY_APP_KEY, "");
    }

    public static void LogD(String msg) {
        DBTLogger.LogD(msg);
    }

    public static void LogD(String tag, String msg) {
        DBTLogger.LogD(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        DBTLogger.LogE(tag, msg);
    }

    public static void showToast(final Context ctx, final String msg) {
        // Posted to the main looper, so it may be called from any thread; ctx is held until the
        // toast is shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static String getUmengChannel() {
        return getUmengChannel(application);
    }

    /**
     * The manifest meta-data UMENG_CHANNEL; "" when there is none.
     */
    public static String getUmengChannel(Context ctx) {
        // Any failure, a missing metaData bundle or a missing key all end in an empty string
        // rather than null.
        String channel = null;
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                channel = info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel == null ? "" : channel;
    }

    public static String getAppChannel() {
        return getUmengChannel();
    }

    public static String getAppPkgName(Context ctx) {
        return ctx.getPackageName();
    }

    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device's ANDROID_ID, as its MD5 when md5 is true.
     */
    public static String getDeviceId(boolean md5) {
        // ANDROID_ID is read through the stored application, so initUserApp must have run; a null
        // id becomes empty before hashing.
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = "";
        }
        return md5 ? EncryptUtil.getMd5(id.getBytes()) : id;
    }

    public static boolean isRootSystem() {
        // True as soon as a file named su exists in any of these directories, for example
        // /system/xbin/su.
        String[] dirs = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/"};
        for (String dir : dirs) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}

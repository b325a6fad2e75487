/*
 * Static helpers the SDK uses around activities: screen size, cutout mode, online parameters,
 * analytics events, install state, policy pages and store links. Values come from DBTConstant, the
 * online config agent or the package manager; nothing is stored here. The analytics call reads
 * UserApp.curApp, so UserApp must have been initialised first.
 */
package com.valdarix.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.valdarix.common.onlineconfig.DBTOnlineConfigAgent;
import com.valdarix.common.policy.PrivacyHelper;

/**
 * Activity相关的公共方法
 */
public class BaseActivityHelper {

    private static final String TAG = "DBT-BaseActivityHelper";
    private static final String OFFLINE_PRIVACY_POLICY = "file:///android_asset/privacy_policy.html";
    private static final String OFFLINE_USER_AGREEMENT = "file:///android_asset/user_agreement.html";

    /**
     * Sizes are in pixels of the current display metrics, so they follow the orientation at the
     * time of the call.
     */
    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * mode 1 lets the content use the short edges of a display cutout, from API 28 on.
     */
    public static void setDisplayCutoutMode(Activity act, int mode) {
        // Any other mode, or an older platform where the field does not exist, leaves the window
        // as it is.
        if (mode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            act.getWindow().setAttributes(lp);
        }
    }

    public static String getOnlineConfigParams(String key) {
        return DBTOnlineConfigAgent.getConfigParams(key);
    }

    public static void onEvent(String eventId, String value) {
        MobclickAgent.onEvent(UserApp.curApp(), eventId, value);
    }

    /**
     * True while the installed version is the first one installed, i.e. never updated.
     */
    public static boolean isInstallVersion(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // Both times are equal until the app is updated in place: installed at time t and
            // never updated gives true, while a later update moves lastUpdateTime and gives false.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void jumpToPrivacyPolicyView(Activity act) {
        // Passes both the configured online address and a bundled asset page to the web view
        // helper.
        PrivacyHelper.showWebView(act, "隐私政策", DBTConstant.getValue("privacyPolicyUrl"), OFFLINE_PRIVACY_POLICY);
    }

    public static void jumpToUserAgreementView(Activity act) {
        PrivacyHelper.showWebView(act, "用户协议", DBTConstant.getValue("userAgreementUrl"), OFFLINE_USER_AGREEMENT);
    }

    public static String getGameBanhao() {
        return DBTConstant.getValue("gameBanhao");
    }

    /**
     * Opens the store page of pkg, in the store app of the channel when that app is installed.
     */
    public static void gotoMarket(Activity act, String pkg, String channel) {
        // Without a matching channel store the intent has no package, so the system picks any app
        // that handles market links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // PUB_CHANNEL_TAGS and PUB_CHANNEL_APPS are read as parallel arrays: the tag at index i
        // names a channel and the app at i is its store; the first tag that matches with its app
        // installed wins.
        for (int i = 0; i < DBTConstant.PUB_CHANNEL_TAGS.length; i++) {
            if (DBTConstant.PUB_CHANNEL_TAGS[i].equals(channel) && isAppInstalled(act, DBTConstant.PUB_CHANNEL_APPS[i])) {
                intent.setPackage(DBTConstant.PUB_CHANNEL_APPS[i]);
                break;
            }
        }
        try {
            act.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UserApp.LogE(TAG, "没有可用的应用市场:" + e.getMessage());
        }
    }

    private static boolean isAppInstalled(Context ctx, String pkg) {
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

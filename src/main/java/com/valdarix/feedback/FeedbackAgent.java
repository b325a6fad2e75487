/*
 * Opens the feedback screen FeedBackAct from an Activity and hands it an online URL built from
 * device and app details. showFeedback calls getURL, which turns the map from getURLParams into a
 * query string and URL-encodes each value with urlEncode. getURLParams asks UserApp for most
 * values, getUmengID for the app key and getLanguage for a short language tag. All members are
 * static, so the only requirement on the caller is that showFeedback is given an Activity.
 */
package com.valdarix.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.Keep;

import com.valdarix.common.DBTLogger;
import com.valdarix.common.UserApp;
import com.valdarix.common.ct.CtUrlHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class FeedbackAgent {

    private static int systemRootState = -1;
    private static final int kSystemRootStateUnknown = -1;
    /**
     * getURLParams sends the isroot flag as one of these two constants: "1" when UserApp reports a
     * rooted system and "0" otherwise.
     */
    private static final int kSystemRootStateEnable = 1;
    private static final int kSystemRootStateDisable = 0;

    /**
     * These are the query parameter names. They are appended without encoding, so they must stay
     * URL-safe.
     */
    private static final String DeviceID = "deviceid";
    private static final String UmengID = "appid";//umeng app_id
    private static final String PackageName = "pkgid";
    private static final String AppVersion = "appver";
    private static final String DevVersion = "devver";
    private static final String DeviceMode = "devicemodel";
    private static final String DeviceOS = "os";
    private static final String DeviceOSVersion = "osver";
    private static final String Channel = "chnl";
    private static final String Language = "lang";
    private static final String IsRoot = "isroot";
    private static final String UMENGIDKEY = "UMENG_APPKEY";

    private static final String TAG = "DBT-Feedback";

    @Keep
    public static void showFeedback(Context ctx) {
        // The Context must be an Activity because it is cast here and used to start the screen;
        // any other Context throws ClassCastException.
        Activity activity = (Activity) ctx;
        Intent intent = new Intent(activity, FeedBackAct.class);
        intent.putExtra("onlineUrl", getURL(ctx));
        intent.putExtra("offlineUrl", "");
        // The title string is looked up through CtUrlHelper by resource type "string" and name
        // "feedbacktitle", not by a generated R id.
        intent.putExtra("title", ctx.getResources().getString(CtUrlHelper.getIdByName("string", "feedbacktitle")));
        activity.startActivity(intent);
    }

    /**
     * Parameter order follows HashMap iteration, so it is not fixed. Two entries give
     * "...new.do?k1=v1&k2=v2". url is only set inside the loop. getURLParams always returns
     * eleven entries, so the loop always runs.
     */
    private static String getURL(Context ctx) {
        Map<String, String> params = getURLParams(ctx);
        String url = null;
        StringBuilder urlBuilder = new StringBuilder("https://feedback.example/FeedbackServer/feedback/new.do");
        if (params != null && !params.isEmpty()) {
            urlBuilder.append("?");
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> kv = it.next();
                // Only values are encoded. For example, the devicemodel value
                // "maker,prod,brand,model one" becomes "maker%2Cprod%2Cbrand%2Cmodel+one", because
                // URLEncoder turns commas into %2C and spaces into +.
                urlBuilder.append(kv.getKey()).append('=').append(urlEncode(kv.getValue()));
                // The separator is written only when another entry follows, so the query never
                // ends with '&'.
                if (it.hasNext()) {
                    urlBuilder.append('&');
                }
                url = urlBuilder.toString();
            }
        }
        DBTLogger.LogD(TAG, "URL：" + url);
        return url;
    }

    private static Map<String, String> getURLParams(Context ctx) {
        Map<String, String> urlMap = new HashMap<String, String>();
        urlMap.put(DeviceID, UserApp.getDeviceId(false));
        urlMap.put(UmengID, getUmengID(ctx));
        urlMap.put(PackageName, UserApp.getAppPkgName(ctx));
        urlMap.put(AppVersion, UserApp.getVersionName(ctx));
        urlMap.put(DevVersion, "1.0");
        // Locale.ENGLISH keeps the formatting independent of the device locale. The four Build
        // fields are joined by commas into one value.
        urlMap.put(DeviceMode, String.format(Locale.ENGLISH, "%s,%s,%s,%s",
                Build.MANUFACTURER,
                Build.PRODUCT,
                Build.BRAND,
                Build.MODEL));
        urlMap.put(DeviceOS, "1");
        urlMap.put(DeviceOSVersion, UserApp.getOsVersion());
        urlMap.put(Channel, UserApp.getAppChannel());
        urlMap.put(Language, getLanguage());
        // The boolean from UserApp.isRootSystem is mapped to the 1/0 constants and sent as text.
        int rootState = UserApp.isRootSystem() ? kSystemRootStateEnable : kSystemRootStateDisable;
        urlMap.put(IsRoot, String.valueOf(rootState));
        return urlMap;
    }

    private static String getUmengID(Context ctx) {
        // Starting from "" means the appid parameter is never null. A null key or any exception
        // from UserApp.getAppKey leaves it unchanged, and the exception is only printed.
        String umengID = "";
        try {
            String value = UserApp.getAppKey(ctx);
            if (value != null) {
                umengID = value;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return umengID;
    }

    private static String urlEncode(String param) {
        // A null value is sent as an empty parameter such as "lang=" instead of the text "null".
        if (param == null) {
            param = "";
        } else {
            try {
                param = URLEncoder.encode(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {}
        }
        return param;
    }

    private static String getLanguage(){
        Locale locale;
        // From Android N (API 24), the first entry of LocaleList.getDefault() is the user's top
        // preferred locale; older versions only offer Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String languageDef = locale.getLanguage();
        String language = "orther";
        // Any Chinese locale maps to "zh" unless its full name contains zh_TW or zh_HK. For
        // example, Locale("zh","HK") prints "zh_HK" and yields "zh-TW", while "zh_CN" yields "zh".
        if (languageDef.contains("zh")) {
            if (locale.toString().contains("zh_TW")
                    || locale.toString().contains("zh_HK")) {
                language = "zh-TW";
            } else {
                language = "zh";
            }
        } else if (Locale.ENGLISH.getLanguage().equals(languageDef)
                || Locale.UK.getLanguage().equals(languageDef)
                || Locale.US.getLanguage().equals(languageDef)) {
            language = "en";
        } else if (Locale.FRANCE.getLanguage().equals(languageDef)
                || Locale.FRENCH.getLanguage().equals(languageDef)) {
            language = "fr";
        } else if (Locale.ITALIAN.getLanguage().equals(languageDef)
                || Locale.ITALY.getLanguage().equals(languageDef)) {
            language = "it";
        } else if (Locale.GERMAN.getLanguage().equals(languageDef)
                || Locale.GERMANY.getLanguage().equals(languageDef)) {
            language = "de";
        } else if (Locale.GERMAN.getLanguage().equals(languageDef)) {
            language = "de";
        } else if (Locale.KOREAN.getLanguage().equals(languageDef)
                || Locale.KOREA.getLanguage().equals(languageDef)) {
            language = "ko";
        } else if (Locale.JAPAN.getLanguage().equals(languageDef)
                || Locale.JAPANESE.getLanguage().equals(languageDef)) {
            language = "ja";
        } else if ("ru".equalsIgnoreCase(languageDef)) {
            language = "ru";
        } else if ("es".equalsIgnoreCase(languageDef)) {
            language = "es";
        } else {
            language = "orther";
        }
        return language;
    }

}

/*
 * Holds fixed build-time flags, plus a key/value map that is read at run time from the
 * valdarix.config asset. init() parses the asset with Gson into a static map, and getValue() reads
 * from that map. init() must therefore run before any getValue() call. Until it runs, or after a
 * failed parse, getValue() returns null and logs an error. Each public int flag uses 0 and 1 as
 * its two settings, as its own comment gives.
 */
package com.valdarix.common;

import android.support.annotation.Keep;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

/***
 * dsk配置常量类
 *
 */
@Keep
public class DBTConstant {

    private static final String TAG = "DBT-Constant";
    /**测试标志*/
    public static final boolean testMode = false;
    /**评论方式,0默认评论，1自定义评论*/
    public static final int CommentType = 0;
    /**SDK版本：<major>.<minor>.<maintenance>*/
    public static final String SDK_VERSION = "1.2.4";
    /**隐私条款是否在启动行为弹出, 0弹出，1不弹出*/
    public static final int ShowStartActPrivacyDlg = 0;

    /**
     * 谷歌channel结尾加local, 0加, 1不加
     */
    public static final int channelEndWithLocal = 0;

    /***
     * 青少年模式，未成年人保护的体验组件是否支持网络游戏，0支持，1不支持
     */
    public static final int UnderageTCOnlineMode = 0;
    /**
     * SDK支付版本
     */
    public static final String dbt_pay_PVER = "2.0";
    /**
     * 游戏是否上架到网游平台，0上架，1不上架
     */
    public static final int gameCert = 0;

    /**
     * 是否去除启动页面证书,0去除，1不去除
     */
    public static final int isDisplayCertificationDemo = 0;

    /**
     * 开屏广告AB测试，0开启，1不开启
     */
    public static final int isAdsABTest = 0;

    /**
     * 公版文件使用的常数
     */
    public static final String[] PUB_CHANNEL_APPS = {"app.aligame.cn", "cn.goapk.market", "com.baidu.appsearch", "com.aspire.mm", "com.egame", "com.infinit.wostore.ui", "com.gionee.aora.market", "com.android.vending", "com.hiapk.marketpho", "com.huawei.appmarket", "com.qiyi.video", "com.lenovo.leos.appstore", "com.letv.app.appstore", "com.market2345", "com.qihoo.appstore", "com.m4399.gamecenter", "com.meizu.store", "com.mumayi.market.ui", "cn.ninegame.gamemanager.yz", "com.oppo.market", "com.sec.android.app.samsungapps", "com.sogou.androidtool", "com.tencent.android.qqdownloader", "com.bbk.appstore", "com.wandoujia.phoenix2", "com.xiaomi.market", "com.yingyonghui.market", "com.joinme.maindaemon", "com.amazon.venezia"};
    /**
     * Both arrays hold 29 entries in listing order. Adding or removing an entry in one shifts
     * every later index relative to the other.
     */
    public static final String[] PUB_CHANNEL_TAGS = {"ali", "anzhi", "baidu", "yidong", "tianyi", "liantong", "jinli", "google", "anzhuo", "huawei", "iqiyi", "lianxiang", "letv", "2345", "360", "4399", "meizu", "mumayi", "jiuyou", "oppo", "samsung", "sougou", "tencent", "vivo", "wandoujia", "xiaomi", "yingyonghui", "zte", "amazon"};

    /**
     * Stays null until init() runs, and stays null after it if the asset is missing or cannot be
     * parsed into a map.
     */
    private static Map<String, Object> constantCacheMap = null;

    /**
     * 读取assets中的valdarix.config配置
     */
    public static void init() {
        constantCacheMap = parseConstantJson();
    }

    /**
     * Returns the cached value's toString(). Gson decodes untyped JSON numbers as Double, so a
     * config entry of 100 comes back as "100.0", not "100". A key that is absent from a loaded map
     * gives null without logging anything.
     */
    public static String getValue(String key) {
        String result = null;
        if (constantCacheMap != null) {
            if (constantCacheMap.get(key) != null) {
                result = constantCacheMap.get(key).toString();
            }
        } else {
            UserApp.LogE(TAG, "配置文件出错");
        }
        return result;
    }

    /**
     * Reads the whole asset with the platform default charset and appends the lines with no
     * separator between them, which JSON tolerates. Any exception, including a missing asset, is
     * logged and makes the method return null.
     */
    private static Map<String, Object> parseConstantJson() {
        Map<String, Object> configMap = null;
        try {
            InputStream is = UserApp.curApp().getAssets().open("valdarix.config");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bf = new BufferedReader(isr);

            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuffer.append(line);
            }
            bf.close();
            configMap = new Gson().fromJson(stringBuffer.toString(), Map.class);
        } catch (Exception e) {
            UserApp.LogE(TAG, "配置文件解析失败, 检查是否没有配置:" + e.getMessage());
        }
        return configMap;
    }

}

/*
 * Static entry point that a host game calls in the order its step comments give: initSDK() from
 * the Application, initMainAct() from the main Activity, then loginInit() before login() or
 * switchLogin(). Most methods forward to managers fetched through DBTClient.getManager. The class
 * keeps only a little shared state: a one-shot permission flag, the PermissionHelper that receives
 * permission results, the login settings built by loginInit(), and a listener told of the privacy
 * choice. The Activity's permission and activity-result callbacks must be forwarded here so the
 * helper and the pay and login managers see them.
 */
package com.valdarix.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.valdarix.common.managers.CertificationManager;
import com.valdarix.common.managers.DBTClient;
import com.valdarix.common.managers.DBTLoginManager;
import com.valdarix.common.managers.DBTPayManager;
import com.valdarix.common.managers.GDPRDelegate;
import com.valdarix.common.managers.GDPRManager;
import com.valdarix.common.managers.LoginConfigBean;
import com.valdarix.common.managers.LoginDelegate;
import com.valdarix.common.managers.PrivacyManager;
import com.valdarix.common.managers.UserInfo;
import com.valdarix.common.onlineconfig.DBTOnlineConfigAgent;
import com.valdarix.common.pay.DBTPayInfo;
import com.valdarix.common.permission.PermissionHelper;
import com.valdarix.common.policy.PrivacyDelegate;
import com.valdarix.common.sensitiveword.SensitiveWordUtil;
import com.valdarix.common.utils.ChannelUtil;
import com.valdarix.common.utils.SharedPreferencesUtil;
import com.valdarix.common.utils.TypeUtil;
import com.valdarix.feedback.FeedbackAgent;

import java.lang.reflect.Method;
import java.util.Set;

/***
 * VALDARIX 主类
 *
 */
@Keep
public class VALDARIXConfigure {
    private static final String TAG = VALDARIXConfigure.class.getSimpleName();

    /**
     * Cleared as soon as a privacy dialog is started, whatever the user then chooses, so
     * initMainAct() opens the dialog at most once. The public two-argument requestPermissions()
     * never reads it and opens the dialog on every call.
     */
    private static boolean needRequestPermission = true;          //防止权限多次请求

    /**
     * Replaced each time the user agrees in the privacy dialog. requestPermissionsResult()
     * forwards only to the latest helper and does nothing while this is null.
     */
    private static PermissionHelper mPermissionHelper = null;

    /**
     * Null until loginInit() runs. login() and switchLogin() pass it on as it stands, so calling
     * them first hands the login manager null.
     */
    private static LoginConfigBean loginConfigBean = null;

    /**
     * Optional listener shared by every privacy dialog opened through requestPermissions(). It
     * must be set before a dialog completes to hear about that choice.
     */
    private static PrivacyDialogResultDelegate resultDelegate;

    /**
     * step1. SDK初始化,建议在Application的onCreate()里执行。
     *
     * @param application application
     * @param appKey      appKey
     */
    public static void initSDK(Application application, String appKey) {
        // The checks run in order and stop at the first failure, which is only logged. Nothing is
        // thrown, and the UserApp setup below does not run.
        if (application == null) {
            Log.e(TAG, "Application is empty");
        } else if (!(application instanceof Application)) {
            Log.e(TAG, "app is not Application");
        } else if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "AppKey is empty");
        } else {
            UserApp.setAppKey(application, appKey);
            UserApp.getInstance().initUserApp(application);
            UserApp.getInstance().setInitSDKResult(true);
            // Logged through the public logger, so it prints in plain text whatever the log switch
            // says.
            DBTLogger.PublicLogE("DBT_SDK init SDK_Version：" + DBTConstant.SDK_VERSION + ", Appkey：" + appKey + ", AppPackageName：" + application.getPackageName() + ", AppChannel：" + UserApp.getUmengChannel());
        }
    }

    /**
     * 主Activity初始化：请求权限，国内渠道开启防沉迷检查
     *
     * @param activity mainActivity
     */
    public static void initMainAct(Activity activity) {
        requestPermissions(activity);
        // The permission flow above starts first in every case. The real-name check starts only
        // when the local channel string contains "cn".
        if (ChannelUtil.instance().getChannelLocal().contains("cn")) {
            //防沉迷
            DBTClient.getManager(CertificationManager.class).startCheck(activity);
        }
        DBTLogger.PublicLogD("initMainAct");
    }

    /**
     * 请求权限，仅在尚未请求过时执行
     * @param activity
     */
    private static void requestPermissions(Activity activity) {
        if (needRequestPermission) {
            requestPermissions(activity, null);
        }
    }

    /**
     *隐私政策协议，通知用户选择行为
     */
    public static void setPrivacyDialogListener(PrivacyDialogResultDelegate delegate) {
        resultDelegate = delegate;
    }
    /**
     * step2. 隐私政策协议, 用户同意后请求权限。
     *
     * @param activity Activity
     * @param delegate delegate
     */
    public static void requestPermissions(final Activity activity, final PermissionResultDelegate delegate) {
        // The dialog result arrives later through this callback. Code 0 counts as refusal and any
        // other code as consent.
        DBTClient.getManager(PrivacyManager.class).showPrivacy(activity, new PrivacyDelegate() {
            @Override
            public void onComplete(int resultCode, String msg) {
                UserApp.LogD(TAG, "隐私政策协议弹框完成,code:" + resultCode + ",msg:" + msg);
                if (resultCode == 0) {  // 若code等于0时，表示用户选择不同意，需注意直接进入游戏
                  if(resultDelegate!=null)
                  {
                      resultDelegate.userRefuse();
                  }
                    // On refusal the listener hears first, then the delegate's failure callback
                    // fires, and no permission request is made.
                    if (delegate != null) {
                        delegate.requestPermissionsFail();
                    }
                    UserApp.LogD(TAG, "隐私政策协议弹框，用户选择不同意，直接进入游戏，不进行授权提示。");
                } else {
                    if(resultDelegate!=null)
                    {
                        resultDelegate.userAssent();
                    }
                    UserApp.LogD(TAG, "隐私政策协议弹框，用户选择同意，进行授权提示。");
                    // A new helper is built for this Activity and delegate and replaces any
                    // earlier one, so later permission results reach only it.
                    mPermissionHelper = new PermissionHelper(activity, delegate);
                    mPermissionHelper.requestPermissions();
                }
            }
        });
        // Runs right after the dialog is requested, before the user answers, so a second
        // initMainAct() in the meantime does not open another dialog.
        needRequestPermission = false;
    }

    /**
     * 在Activity的onRequestPermissionsResult()方法中调用该方法
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    public static void requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mPermissionHelper != null) {
            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * step3. login初始化，QQ微信SDK初始化
     */
    public static void loginInit() {
        // A fresh bean replaces any earlier one, so a platform whose keys were removed from config
        // is dropped. Each platform is set only when both of its two values are non-empty. If
        // DBTConstant has no loaded map, every getValue() gives null and both platforms are left
        // unset.
        loginConfigBean = new LoginConfigBean();
        String qqAppID = DBTConstant.getValue("qqAppId");
        String qqAppKey = DBTConstant.getValue("qqAppKey");
        String wxAppID = DBTConstant.getValue("wxAppId");
        String wxAppSecret = DBTConstant.getValue("wxAppSecret");
        if(!TextUtils.isEmpty(qqAppID) && !TextUtils.isEmpty(qqAppKey)){
            loginConfigBean.setQq(new LoginConfigBean.PlatformConfigBean(qqAppID , qqAppKey));
        }else{
            UserApp.LogD(TAG ,"DBT登录，QQ参数没有配置");
        }
        if(!TextUtils.isEmpty(wxAppID) && !TextUtils.isEmpty(wxAppSecret)){
            loginConfigBean.setWx(new LoginConfigBean.PlatformConfigBean(wxAppID , wxAppSecret));
        }else{
            UserApp.LogD(TAG ,"DBT登录，微信参数没有配置");
        }
        // The login manager is initialised after the bean is filled, whether or not either
        // platform was configured.
        DBTClient.getManager(DBTLoginManager.class).init();
    }

    /**
     * step4. 游戏登录
     * @param activity activity
     * @param delegate delegate
     */
    public static void login(Activity activity, LoginDelegate delegate) {
        DBTClient.getManager(DBTLoginManager.class).login(activity , loginConfigBean ,delegate);
    }

    public static UserInfo getUserInfo(Activity act)
    {
       return DBTClient.getManager(DBTLoginManager.class).getUserInfo(act);
    }

    /**
     * 游戏内切换账号, loginDelegate同step4
     * @param act activity
     * @param delegate 参看step4
     */
    public static void switchLogin(Activity act, LoginDelegate delegate) {
        DBTClient.getManager(DBTLoginManager.class).switchLogin(act ,loginConfigBean ,delegate);
    }

    /**
     * 游戏调用此方法进行身份覆盖
     * @param ctx activity
     */
    public static void overrideUserInfo(Activity ctx)
    {
        // Always passes the fixed string "01" as the second argument.
        DBTClient.getManager(DBTLoginManager.class).overrideUserInfo(ctx,"01");
    }

    /**
     * 程序退出
     * @param activity activity
     * @param delegate exitDelegate
     */
    public static void exit(Activity activity ,DBTPayManager.ExitDelegate delegate){
        DBTClient.getManager(DBTPayManager.class).exit(activity ,delegate);
        DBTLogger.PublicLogD("exit");
    }

    /**
     * 将activity的onActivityResult回调分发给支付和登录模块
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    public static void onActivityResult(int requestCode , int resultCode ,Intent data){
        // Every result goes first to the pay manager and then to the login manager, with no
        // filtering by request code here.
        DBTClient.getManager(DBTPayManager.class).onActivityResult(requestCode ,resultCode ,data);
        DBTClient.getManager(DBTLoginManager.class).onActivityResult(requestCode ,resultCode ,data);
    }

    /**
     * 购买商品
     *
     * @param activity 安卓Activity
     * @param payInfo payInfo
     * @param delegate delegate
     */
    public static void buyProduct(Activity activity ,DBTPayInfo payInfo ,DBTPayManager.PayDelegate delegate){
        DBTClient.getManager(DBTPayManager.class).buyProduct(activity ,payInfo, delegate);
    }

    public static void notifyProductResult(Activity activity, String dbtOrderNo, String status, String msg , DBTPayManager.NotifyDelegate delegate){
        DBTClient.getManager(DBTPayManager.class).notifyProductResult(activity ,dbtOrderNo ,status ,msg ,delegate);
    }


    /**
     * 用户反馈
     *
     * @param ctx ctx
     */
    public static void showFeedback(Context ctx) {
        FeedbackAgent.showFeedback(ctx);
    }

    /**
     * 获取游戏版号
     *
     * @return 游戏版号
     */
    public static String getGameBanhao() {
        return BaseActivityHelper.getGameBanhao();
    }

    /**
     * 跳转隐私政策页面
     *
     * @param act act
     */
    public static void jumpToPrivacyPolicyView(Activity act) {
        BaseActivityHelper.jumpToPrivacyPolicyView(act);
    }

    /**
     * 跳转用户协议页面
     *
     * @param act act
     */
    public static void jumpToUserAgreementView(Activity act) {
        BaseActivityHelper.jumpToUserAgreementView(act);
    }

    /**
     * 获取在线参数
     *
     * @param key 参数名
     */
    public static String getOnlineConfigParams(String key) {
        // Starts as the empty string, so a thrown exception yields "" rather than null. A null
        // returned by the agent itself is passed through.
        String result = "";
        try {
            result = DBTOnlineConfigAgent.getConfigParams(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Get pub channle
     *
     * @param ctx ctx
     * @return channel
     */
    public static String getChannel(Context ctx){
        DBTLogger.PublicLogD("CP调用了getChannel方法");
        return UserApp.getUmengChannel(ctx);
    }

    /**
     * Set logEnabled
     *
     * @param enable 有效
     */
    public static void setLogEnabled(boolean enable)
    {
        // Takes effect on the next LogD or LogE call. true forces plain-text output whatever the
        // cached log switch holds.
        DBTLogger.LogEnabled = enable;
    }

    /**
     * GDPR隐私协议分地域处理
     *
     * @return locationInEea
     */
    public static boolean isLocationInEea()
    {
        boolean flag = DBTClient.getManager(GDPRManager.class).locationInEeaOrUnknown();
        DBTLogger.PublicLogD("isLocationInEea:" + flag);
        return flag;
    }

    /**
     * 游戏内GDPR隐私协议弹窗
     */
    public static void showGDPRDialogInGame(Activity act, GDPRDelegate delegate)
    {
        DBTLogger.PublicLogD("showGDPRDialogInGame");
        DBTClient.getManager(GDPRManager.class).showGDPRInApp(act,delegate);
    }

    /**
     * 启动GDPR隐私协议弹窗
     */
    public static void showGDPRDialogInLuncher(Activity act, GDPRDelegate delegate)
    {
        DBTLogger.PublicLogD("showGDPRDialogInLuncher");
        DBTClient.getManager(GDPRManager.class).showGDPRInLuncher(act,delegate);
    }

    /**
     * 显示休闲版块
     */
    public static void jumpLeisureSubject()
    {
        DBTLogger.PublicLogD("jumpLeisureSubject");
        DBTClient.getManager(DBTPayManager.class).jumpLeisureSubject();
    }

    /**
     * 文本过滤敏感词
     * @param content 文本内容
     * @return 检测出的敏感词
     */
    public static String checkSensitiveWord(String content)
    {
        UserApp.LogD(TAG, "checkSensitiveWord,游戏调用敏感词检测");
        Set<String> set = SensitiveWordUtil.getSensitiveWord(content);
        // Joins the words with commas, then cuts the last character, the trailing comma. For
        // example, a set of "x" and "y" gives "x,y" in the set's iteration order. A null or empty
        // set gives "".
        if((set != null) && (!set.isEmpty()))
        {
            StringBuffer sb = new StringBuffer();
            for(String name : set)
            {
                sb.append(name);
                sb.append(",");
            }
            String str = sb.toString();
            return str.substring(0,str.length()-1);
        }
        return "";
    }

    /**
     * 好评接口
     * @param activity activity
     */
    public static void goEvaluate(final Activity activity){
        // In-app review needs both the compiled-in CommentType and the online "CommentType"
        // parameter to equal 1. 1 is passed as ObjectToIntDef's default for the online value. Any
        // other combination opens the market page for this package and channel.
        int commentType = DBTConstant.CommentType;  //默认评论
        int commentTypeOnline = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("CommentType"),1);
        UserApp.LogD(TAG, "commentType:" + commentType + (",commentTypeOnline:") + commentTypeOnline);
        if( commentType == 1  && commentTypeOnline == 1){
            // Runs on the UI thread. The review class is looked up by name at run time, so if it
            // is absent the exception is only logged and nothing is shown.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Class<?> clazz = Class.forName("com.pdragon.third.manager.DBTInAppReview");
                        Method method = clazz.getMethod("reviewToGooglePlay");
                        method.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UserApp.LogD("游戏调用inAppReviewStatic应用内评价报错：" + e.getMessage());
                    }
                }
            });
        }
        else{

            BaseActivityHelper.gotoMarket(activity, UserApp.getAppPkgName(activity), UserApp.getAppChannel());
        }
    }

    /**
     * 获取自然流量
     * @return 自然流量 -1 未获取  0 (自然)  1 (付费)
     */
    public static int getOrganicInstall(){
        UserApp.LogD("游戏调用获取getOrganicInstallStatic");
        // An empty or unset AF_STATUS gives -1. "Organic" in any letter case gives 0. Any other
        // non-empty value, for example "Non-organic", gives 1.
        String afStatus = SharedPreferencesUtil.getString(UserApp.curApp(), "AF_STATUS", "");
        if(TextUtils.isEmpty(afStatus)){
            return -1;
        }
        return "Organic".equalsIgnoreCase(afStatus)?0:1;
    }

}

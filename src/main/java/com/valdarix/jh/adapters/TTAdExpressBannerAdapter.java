/*
 * Requests one template (express) banner from the ad SDK and shows it once it renders.
 * startRequestAd splits the configured "appid,pid" pair and posts loadAd to the UI thread. loadAd
 * builds an AdSlot and passes mNativeExpressAdListener to loadBannerExpressAd. On load, the first
 * ad gets an interaction listener and render() is called. Success is reported to the core listener
 * only in onRenderSuccess, where the rendered view is put in a 50 dp container and handed to
 * addAdView; load results that arrive after a timeout or while the Activity is finishing are
 * dropped.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valdarix.common.BaseActivityHelper;
import com.valdarix.common.utils.CommonUtil;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUBannerConfig;
import com.valdarix.jh.listenser.DAUBannerCoreListener;
import com.valdarix.jh.utils.DAULogger;

import java.util.List;

/**  穿山甲联盟 模板banner
 */
public class TTAdExpressBannerAdapter extends DAUBannerAdapter
{
    /** 穿山甲模板banner */
    public static final int ADPLAT_ID = 681;

    private static String TAG = ADPLAT_ID + "------TTAd Express Banner ";
    /**
     * Holds the first ad of the last loaded list; its rendered view is the one that gets shown.
     */
    private TTNativeExpressAd mTtNativeExpressAd;
    private TTNativeAd mTTNativeAd;
    private int adWidth = -1;
    private int adHeight = -1;

    /**
     * 构造函数
     *
     * @param rootView   当前的容器控件
     * @param ctx        上下文
     * @param bc         配置类
     * @param dadpc      平台配置类
     * @param adListener 监听
     */
    public TTAdExpressBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig bc, DAUAdPlatDistribConfig dadpc,
                             DAUBannerCoreListener adListener) {
        super(rootView, ctx, bc, dadpc, adListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        String adIds =adPlatConfig.adIdVals;
        String[]ids = adIds.split(",");
        log("ids : " + ids);
        if (ids.length<2)
            return false;
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        // ctx is checked for null before being cast, and it must be an Activity.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing())
            return false;


        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request is made on the UI thread.
                loadAd(appid,pid);
            }});
        /** 开始请求广告 */
        return true;
    }

    private void loadAd(String appid,String pid) {
        // The slot is built first, which also stores adWidth.
        AdSlot adSlot = getAdSlot(pid);
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
        adNative.loadBannerExpressAd(adSlot, mNativeExpressAdListener); //请求模板广告信息；
    }

    private AdSlot getAdSlot(String codeId) {
        // The width is the shorter screen side in pixels. It is converted to dp by
        // CommonUtil.px2dip for the express size, while the template height is fixed at 50 dp.
        adWidth = Math.min(BaseActivityHelper.getScreenWidth(ctx),BaseActivityHelper.getScreenHeight(ctx));
        log("getAdSlot adWidth ： " + adWidth);
        log("getAdSlot adWidth dp ： " + CommonUtil.px2dip(ctx,adWidth));
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(CommonUtil.px2dip(ctx,adWidth),50) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 100) //单位是像素px
                .build();
    }


    /**
     * 广告请求成功回调
     */
    TTAdNative.NativeExpressAdListener mNativeExpressAdListener = new TTAdNative.NativeExpressAdListener()
    {

        @Override
        public void onError(int code, String message)
        {
            // Errors that arrive after a timeout or while the Activity is finishing are dropped.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            String msg = "paramInt : " + code + " paramString : " + message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);

        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads)
        {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            // A null or empty list is reported as a failed request.
            if (ads == null || ads.size() < 1)
            {
                notifyRequestAdFail("请求失败");
                return;
            }

            log(" 请求成功  ");

            mTtNativeExpressAd = ads.get(0);

            mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int i) {
                    log(" onAdShow ");
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    log(" onRenderFail ");
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    log(" onRenderSuccess ");
                    // Success is reported here, after rendering, and not on load. A loaded ad
                    // whose render fails is only logged.
                    notifyRequestAdSuccess();
                    /** 添加广告到容器 */
                    RelativeLayout mBannerContainer = new RelativeLayout(ctx);
                    // The container is as wide as its content and dip2px(50) tall, which matches
                    // the 50 dp height asked for in the AdSlot. The view is centred in it.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    CommonUtil.dip2px(ctx,50));
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    mBannerContainer.addView(view, lp);
                    addAdView(mBannerContainer);

                }
            });
            /** 开始渲染模板广告 */
            mTtNativeExpressAd.render();
        }

    };

    @Override
    public void onFinishClearCache() {
        // Nothing is released here; the method only logs.
        log(" onFinishClearCache");

    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the adapter through finish.
        finish();
    }


    private void log(String msg)
    {
        // TAG is static and is rewritten from the configured platId before each message.
        TAG = adPlatConfig.platId + "------TTAd Express Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

}

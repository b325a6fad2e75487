/*
 * Loads one banner ad from the ad SDK and places it in the host layout. startRequestAd splits the
 * configured "appid,pid" pair and posts loadAd to the UI thread. loadAd builds an AdSlot sized
 * from the screen and passes mBannerAdListener to loadBannerAd. The listener drops results that
 * arrive after a timeout or while the Activity is finishing, and reports the first success once
 * through mAdLoad. On success it wraps the banner view in a RelativeLayout, passes it to addAdView
 * and overlays a label; onFinishClearCache later detaches that view and clears its listeners.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.valdarix.common.BaseActivityHelper;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUBannerConfig;
import com.valdarix.jh.listenser.DAUBannerCoreListener;
import com.valdarix.jh.utils.DAULogger;

/** 穿山甲联盟
 *
 */
public class TTAdBannerAdapter extends DAUBannerAdapter
{
    /**
     * The adapter answers to these platform ids. TAG starts with 635, but log rewrites it with the
     * configured platId.
     */
    public static final int ADPLAT_ID = 635;
    public static final int ADPLAT_ID2 = 668;
    public static final int ADPLAT_ID3 = 669;
    private static String TAG = ADPLAT_ID+"------TTAd Banner ";
    private RelativeLayout adRootView = null;
    private TTBannerAd mTTBannerAd;
    /**
     * Both stay -1 until getAdSlot computes them. The success callback reuses adWidth as the
     * container width.
     */
    private int adWidth = -1;
    private int adHeight = -1;

    /** 请求是否成功 */
    private Boolean mAdLoad = false;

    /**
     * 构造函数
     *
     * @param rootView   当前的容器控件
     * @param ctx        上下文
     * @param bc         配置类
     * @param dadpc      平台配置类
     * @param adListener 监听
     */
    public TTAdBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig bc, DAUAdPlatDistribConfig dadpc,
                             DAUBannerCoreListener adListener) {
        super(rootView, ctx, bc, dadpc, adListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        String adIds =adPlatConfig.adIdVals;
        String[]ids = adIds.split(",");
        log("ids : " + ids);
        // Without both an app id and a slot id, no request is made and false is returned.
        if (ids.length<2)
            return false;
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        // ctx is checked for null before it is cast, and it must be an Activity.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing())
            return false;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    // loadAd, and so the SDK load call, runs on the UI thread even when
                    // startRequestAd is called from another thread.
                    loadAd(appid,pid);
            }});
        /** 开始请求广告 */
        return true;
    }

    private void loadAd(String appid,String pid) {
        // A TTAdNative is obtained from the shared holder for each request, keyed by the
        // configured app id.
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
        log("adNative : " + adNative);
        adNative.loadBannerAd(getAdSlot(pid), mBannerAdListener);
    }

    private AdSlot getAdSlot(String codeId) {
        // Using the shorter screen side gives the same width in portrait and landscape. Height is
        // width × 5/32 in integer math, so a width of 1080 px gives 168 px.
        adWidth = Math.min(BaseActivityHelper.getScreenWidth(ctx),BaseActivityHelper.getScreenHeight(ctx));
        adHeight = adWidth*5/32;

        log("getAdSlot adWidth ： " + adWidth);
        log("getAdSlot adHeight ： " + adHeight);
        return  new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight) //单位是像素px
                .build();
    }


    private void addAdLabel() {
        TextView textView = new TextView(ctx);
        textView.setBackgroundColor(Color.argb(180,30,30,30));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(9f);
        textView.setText("广告");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label sits changeDensity(ctx,70) below the top of rootView, with 2 px side margins.
        lp.setMargins(2,changeDensity(ctx,70),2,0);

        if (rootView!=null)
            rootView.addView(textView,lp);
    }


    /**
     * Scales by half the screen density and rounds. With density 3.0, an input of 100 gives
     * (int)(100 × 1.5 + 0.5) = 150 px.
     */
    public int changeDensity(Context context, int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float xdpi = dm.density / 2f;
        return (int) (dp * xdpi + 0.5f);
    }

    /**
     * 展示广告容器 回调
     */
    TTAdNative.BannerAdListener mBannerAdListener = new TTAdNative.BannerAdListener()
    {
        // 请求错误
        public void onError(int code, String message)
        {
            // Errors that arrive after a timeout or while the Activity is finishing are not
            // reported.
            if (!isTimeOut &&ctx != null && !((Activity) ctx).isFinishing())
            {
                String msg = "paramInt : " + code + " paramString : " + message;
                log(" 请求失败 msg : " + msg);

                notifyRequestAdFail(msg);
            }
        }

        // 请求广告成功回调
        public void onBannerAdLoad(TTBannerAd ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            log(" 请求成功  ");
            // After one reported success, further onBannerAdLoad calls are ignored, so the core
            // listener never hears success twice.
            if (mAdLoad){
                log(" 已返回过成功，自身轮转返回不再处理  ");
                return;
            }
            // A missing ad or a missing banner view counts as a failed request.
            if (ad == null || ad.getBannerView() == null) {
                log(" ad or bannerview is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            mAdLoad = true;
            notifyRequestAdSuccess();
            mTTBannerAd = ad;
            // 添加广告活动监听
            mTTBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    log(" 点击广告");
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int i) {
                    log(" 展示广告");
                }
            });
            // 设置广告展示
            adRootView = new RelativeLayout(ctx);
            // The banner is given the slot width and a height of changeDensity(ctx,100), centred
            // horizontally in its own container.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                    (adWidth, changeDensity(ctx,100));
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.TRUE);


            adRootView.addView(mTTBannerAd.getBannerView(),lp);
            addAdView(adRootView);
            // The label is added to rootView after the banner container, so it is drawn on top.
            addAdLabel();

        }


    };


    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onFinishClearCache() {
        // The banner view is detached from whatever parent holds it. Its listeners are then
        // cleared so the SDK no longer calls back into this adapter.
        if (mTTBannerAd != null && (mTTBannerAd.getBannerView().getParent() instanceof ViewGroup)) {

            ((ViewGroup) mTTBannerAd.getBannerView().getParent()).removeView(mTTBannerAd.getBannerView());
        }
        if (mTTBannerAd != null) {

            mTTBannerAd.setBannerInteractionListener(null);
            mTTBannerAd.setDownloadListener(null);
        }
    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the adapter through finish.
        finish();
    }


    private void log(String msg)
    {
        // TAG is static, so each instance rewrites it with its own platId before logging.
        TAG = adPlatConfig.platId + "------TTAd Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }


}

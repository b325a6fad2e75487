/*
 * Requests a splash ad from the TTAdNative SDK, shows it in the host layout and reports each step
 * to the base adapter through its notify methods. startRequestAd splits the configured ids and
 * posts loadAd to the UI thread. loadAd builds a screen-sized AdSlot and passes mSplashAdListener
 * with a timeout taken from the zone config. On load, the listener maps clicks, shows, skips and
 * timer end to notifications, then adds the splash view and a small label to rootView. Callbacks
 * that arrive once isTimeOut is set, or while the activity is finishing, are dropped;
 * onFinishClearCache detaches the listeners and releases the ad.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.valdarix.common.BaseActivityHelper;
import com.valdarix.common.UserApp;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUSplashConfig;
import com.valdarix.jh.listenser.DAUSplashCoreListener;
import com.valdarix.jh.utils.DAULogger;

public class TTAdSplashAdapter extends DAUSplashAdapter {
    /**
     * The log method overwrites this on every call with the configured platform id, so this
     * starting value only applies until the first log.
     */
    private static String TAG = TTAdSplashAdapter.ADPLAT_ID + "------TTAd Splash ";
    public static final int ADPLAT_ID = 635;

    public static final int ADPLAT_ID2 = 668;
    public static final int ADPLAT_ID3 = 669;

    private TTSplashAd mTTSplashAd;
    /**
     * Set by a click and reset on each successful load; onAdShow reads it to choose between a show
     * and a close notification.
     */
    private boolean mIsClicked = false;

    public TTAdSplashAdapter(ViewGroup parentAdsLayout, Context context, DAUSplashConfig adzConfig,
                             DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adsListener) {
        super(parentAdsLayout, context, adzConfig, adPlatConfig, adsListener);
    }

    @Override
    public boolean startRequestAd()
    {
        log("广告开始");

        // adIdVals is read as "appid,pid": entries after the second are ignored, and fewer than
        // two fail the request at once.
        String[] adIdValSplit = adPlatConfig.adIdVals.split(",");

        if (adIdValSplit.length < 2)
            return false;

        final String appid = adIdValSplit[0];
        final String pid = adIdValSplit[1];

        log("appid : " + appid);
        log("pid : " + pid);

        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid))
            return false;

        // ctx is cast to Activity here and below, so the adapter needs an Activity context, and
        // the load itself is run on that activity's UI thread.
        if(ctx ==null || ((Activity)ctx).isFinishing())
            return false;

        ((Activity)ctx).runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                loadAd(appid, pid);
            }
        });

        // True only means the load was posted; the result arrives later through mSplashAdListener.
        return true;
    }

    private void loadAd(String appId, String codeId) {
        //设置超时逻辑
        int overtime = (int) (adzConfig.skipOutTime * 1000.0);

        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appId);
        log("adNative : " + adNative);
        adNative.loadSplashAd(getAdSlot(codeId), mSplashAdListener, overtime);
    }

    private AdSlot getAdSlot(String codeId) {
        int windowWidth = BaseActivityHelper.getScreenWidth(UserApp.curApp());
        int windowHeight = BaseActivityHelper.getScreenHeight(UserApp.curApp());

        // When the width reads as 0, both sizes fall back to 540x960, so any height that was read
        // is replaced as well.
        if (windowWidth == 0)
        {
            windowWidth = 540;
            windowHeight = 960;
        }

        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(windowWidth, windowHeight)
                .build();
    }

    private void addAdLabel(ViewGroup container)
    {
        if(ctx ==null || ((Activity)ctx).isFinishing())
            return;
        TextView adLabel = new TextView(ctx);
        adLabel.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adLabel.setTextColor(Color.WHITE);
        adLabel.setTextSize(9);
        adLabel.setText("广告");

        // These RelativeLayout rules pin the label only when container lays out its children as a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the label to the bottom-left corner.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.setMargins(2, 0, 2, 0);

        container.addView(adLabel, params);
    }

    TTAdNative.SplashAdListener mSplashAdListener = new TTAdNative.SplashAdListener() {
        @Override
        public void onError(int code, String message) {
            // Errors are ignored once the base adapter has marked the request timed out or when
            // the activity is finishing.
            if(isTimeOut)
                return;
            if(ctx ==null || ((Activity)ctx).isFinishing())
                return;
            String msg = "paramInt : " + code + " paramString : " + message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);


        }

        @Override
        public void onTimeout() {
            // The SDK's own timeout is only logged; no failure is reported from here.
            log(" onTimeout  ");
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            if(isTimeOut)
                return;
            if(ctx ==null || ((Activity)ctx).isFinishing())
                return;
             if (ad == null) {
                 log(" ad is null request failed"  );
                 notifyRequestAdFail(" request failed"  );
                 return;
            }
            log(" 请求成功  ad ：" + ad );
            // Clears the click state left by an earlier ad, so the first show of this one is
            // reported as a show.
            mIsClicked = false;

            // Success is reported before the splash view is attached below.
            notifyRequestAdSuccess();
            mTTSplashAd = ad;
            mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    log(" 点击广告");
                    mIsClicked = true;
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int type) {
                    log(" 展示广告");
                    // A show that comes after a click is reported as the ad closing rather than as
                    // another show.
                    if(mIsClicked)
                        notifyCloseAd();
                    else
                        notifyShowAd();
                }

                @Override
                public void onAdSkip() {
                    log(" 点击跳过");
                    notifyCloseAd();
                }

                @Override
                public void onAdTimeOver() {
                    log(" onAdTimeOver");
                    notifyCloseAd();
                }

            });
            // Gives the click-eye listener the splash view and the ad so it can remove the view
            // when its animation finishes.
            mTTSplashAd.setSplashClickEyeListener(new TTAdSplashClickEyeListener(mTTSplashAd.getSplashView(), mTTSplashAd));
            // Without rootView the ad still counts as loaded and success has been reported, but
            // nothing is displayed.
            if (rootView != null) {
                rootView.addView(mTTSplashAd.getSplashView());
                addAdLabel(rootView);
            }
        }
    };

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  "  );
        if(ctx ==null || ((Activity)ctx).isFinishing())
            return;
        ((Activity)ctx).runOnUiThread(new Runnable()
        {
            @Override
            public void run() {

                // Nulls the load listener, then sets the ad's interaction and download listeners
                // to null before dropping the ad.
                if(mSplashAdListener !=null)
                    mSplashAdListener = null;
                if (mTTSplashAd != null) {
                    mTTSplashAd.setSplashInteractionListener(null);
                    mTTSplashAd.setDownloadListener(null);
                    mTTSplashAd = null;
                }
            }
        });

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut"  );
        // Timeout handling is passed to the base class through finish().
        finish();
    }

    private void log(String msg) {
        // Each message is prefixed with adPlatConfig.platId rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------TTAd Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}

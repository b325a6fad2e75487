/*
 * Opens the terms and privacy pages through BaseActivityHelper, and launches FeedBackAct with a
 * title, an online URL and a local file URL passed as intent extras.
 */
package com.valdarix.common.policy;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.valdarix.common.BaseActivityHelper;
import com.valdarix.feedback.FeedBackAct;

/**
 * <p>Title: 隐私与协议帮助类 </p>
 * Description 用于隐私和协议内容的弹出
 */
public class PrivacyHelper {

  @JavascriptInterface
  public static void gotoTermsServiceStatic(Activity act) {
    BaseActivityHelper.jumpToUserAgreementView(act);
  }

  @JavascriptInterface
  public static void gotoPrivacyPolicyStatic(Activity act) {
    BaseActivityHelper.jumpToPrivacyPolicyView(act);
  }

  /**
   * <p/>
   * 显示WebView
   *
   * @param topActivity activity
   * @param title       标题
   * @param url         在线URL
   * @param filePath    本地文件URL
   */
  public static void showWebView(Activity topActivity, String title, String url, String filePath) {
    // A null or finishing activity is skipped, so nothing is started from a screen that is
    // closing.
    if (topActivity != null && !topActivity.isFinishing()) {
      Intent intent = new Intent(topActivity, FeedBackAct.class);
      // The URL goes under "onlineUrl" and the local file path under "offlineUrl", next to
      // "title".
      intent.putExtra("onlineUrl", url);
      intent.putExtra("offlineUrl", filePath);
      intent.putExtra("title", title);
      topActivity.startActivity(intent);
    }
  }
}

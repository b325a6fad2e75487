/*
 * Sets its settings in the constructor, so every page loaded into an instance runs with script,
 * DOM storage and file access already on.
 */
package com.valdarix.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 反馈和协议页面的WebView：开启JavaScript、DOM存储和本地文件访问
 */
public class FeedbackWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public FeedbackWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
    }
}

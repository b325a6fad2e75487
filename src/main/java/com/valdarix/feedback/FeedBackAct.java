/*
 * Shows a web page in a full-screen activity built entirely in code: an optional title bar with a
 * back button, a thin green progress strip, and a WebView, or an error panel that reloads when
 * tapped. The URL comes from intent extras. The online URL is used when the network is up,
 * otherwise the offline one; with no usable URL the error panel appears at once. A main-frame load
 * error or SSL error moves from the online URL to the offline one, and a failure on any other URL
 * hides the WebView and shows the error panel. isRetry and isError let onPageFinished remove that
 * panel after a tapped reload succeeds. Pages can call back through a JavaScript object named
 * "FeedBackAct" to show a toast or close the activity.
 */
package com.valdarix.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdarix.common.BaseActivityHelper;
import com.valdarix.common.DBTLogger;
import com.valdarix.common.UserApp;
import com.valdarix.common.ct.CtUrlHelper;
import com.valdarix.common.net.NetUtil;

public class FeedBackAct extends Activity {

    private static final String TAG = "DBT-FeedBackAct";
    /**
     * Stays null when no URL was chosen or creation failed, so most handlers check it first.
     */
    private FeedbackWebView webView;
    private String onlineUrl;
    private String offlineUrl;

    private LinearLayout rootLayout;
    /**
     * Height in pixels of the progress strip, since LayoutParams sizes are pixels.
     */
    private final int progressHeight = 4;
    private int screenWidth;
    private int screenHeight;

    private LinearLayout progress;
    private RelativeLayout errorLayout;
    /**
     * Set by loadOfflineUrl when no fallback is left and cleared by refresh; onPageFinished reads
     * it together with isRetry.
     */
    private boolean isError = false;
    private boolean isRetry = false;
    private boolean hideTitle = false;
    /**
     * The URL currently being shown; loadOfflineUrl compares it to onlineUrl to decide whether a
     * fallback remains.
     */
    private String url;
    private String title;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全面屏模式
        BaseActivityHelper.setDisplayCutoutMode(this,1);
        rootLayout = new LinearLayout(this);
        rootLayout.setBackgroundColor(Color.rgb(243, 243, 243));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.setContentView(rootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Intent intent = getIntent();
        onlineUrl = intent.getStringExtra("onlineUrl");
        offlineUrl = intent.getStringExtra("offlineUrl");
        title = intent.getStringExtra("title");
        hideTitle = intent.getBooleanExtra("hideTitle", false);

        DBTLogger.LogD(TAG, "onlineUrl:" + onlineUrl + ",offlineUrl:" + offlineUrl);
        boolean networkConnect = NetUtil.isConnect(this);
        // Connected with both extras set gives onlineUrl; connected with only offlineUrl, or not
        // connected with offlineUrl set, gives offlineUrl. Otherwise url stays null and the error
        // panel is shown.
        if (networkConnect) {
            if (!TextUtils.isEmpty(onlineUrl)) {
                url = onlineUrl;
            }
            if (TextUtils.isEmpty(onlineUrl) && !TextUtils.isEmpty(offlineUrl)) {
                url = offlineUrl;
            }
        } else if (!TextUtils.isEmpty(offlineUrl)) {
            url = offlineUrl;
        }
        if (TextUtils.isEmpty(url)) {
            this.showError();
        } else {
            initUIView(url);
        }

    }

    private void initUIView(String url) {
        screenWidth = BaseActivityHelper.getScreenWidth(FeedBackAct.this);
        screenHeight = BaseActivityHelper.getScreenHeight(FeedBackAct.this);
        if (!hideTitle) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            RelativeLayout headLayout = new RelativeLayout(this);
            headLayout.setPadding(15, 15, 15, 15);
            headLayout.setBackgroundColor(Color.WHITE);
            rootLayout.addView(headLayout, params);

            RelativeLayout.LayoutParams params_back = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params_back.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            ImageView back = new ImageView(this);
            back.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "valdarix_ic_back"));
            headLayout.addView(back, params_back);
            back.setOnClickListener(backListener);

            // The title takes 60% of the screen width (1080 px gives 648) and is cut with an
            // ellipsis at the end.
            RelativeLayout.LayoutParams params_title = new RelativeLayout.LayoutParams((int) (screenWidth * 0.6), LayoutParams.WRAP_CONTENT);
            params_title.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tv_title = new TextView(this);
            tv_title.setText(title);
            tv_title.setSingleLine();
            tv_title.setEllipsize(TextUtils.TruncateAt.END);
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setTextSize(16);
            tv_title.setTextColor(Color.BLACK);
            tv_title.getPaint().setFakeBoldText(true);
            headLayout.addView(tv_title, params_title);
        }


        progress = new LinearLayout(this);
        progress.setBackgroundColor(Color.argb(0xFF, 0x00, 0xE1, 0x00));//亮绿色
        // The strip starts with zero width; onProgressChanged widens it as the page loads.
        rootLayout.addView(progress, new LinearLayout.LayoutParams(0,progressHeight));


        boolean webViewCreateSuccess = showWebView(url);
        //加载网页
        if (!webViewCreateSuccess) {
            this.showError();
        }
    }


    // progress的样式
    public static LayerDrawable getProgressBarLayerDrawable() {
        // Wraps a green rectangle in a horizontal ClipDrawable, so the drawable's level decides
        // how much of the bar is drawn.
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setCornerRadius(0);
        shapeDrawable.setColor(Color.rgb(83, 189, 76));
        ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.AXIS_PULL_BEFORE, ClipDrawable.HORIZONTAL);
        return new LayerDrawable(new Drawable[]{clipDrawable});
    }

    private void loadOfflineUrl() {
        // With no WebView or no offline URL, nothing happens, and the failed page stays as it is.
        if (webView != null && !TextUtils.isEmpty(offlineUrl) && !TextUtils.isEmpty(url)) {
            // Only a page loaded from onlineUrl has a fallback. Once url holds offlineUrl, a
            // further error reaches the branch that shows the error panel.
            if (url.equals(onlineUrl) && !TextUtils.isEmpty(offlineUrl)) {
                url = offlineUrl;
                webView.loadUrl(offlineUrl);
            } else {
                DBTLogger.LogD(TAG, "展示网页请求失败");
                isError = true;
                webView.setVisibility(View.GONE);
                this.showError();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backCallBack();
                // Returning true consumes the back key-up, so backCallBack decides what back does.
                return true;
        }

        return super.onKeyUp(keyCode, event);

    }

    @Override
    public void onBackPressed() {
        this.backCallBack();
    }

    private void backCallBack() {
        if (webView != null) {
            // While a page is still loading, back only stops the load; once it has loaded, back
            // moves through WebView history and finishes the activity when none is left.
            if (webView.getProgress() < 100) {
                webView.stopLoading();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        } else {
            if (webView != null) {
                webView.clearHistory();
                webView.clearCache(true);
            }
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    OnClickListener backListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            backCallBack();
        }
    };
    OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 加载失败的布局
     */
    @SuppressLint("ResourceType")
    private void showError() {
        errorLayout = new RelativeLayout(this);
        errorLayout.setBackgroundColor(Color.rgb(243, 243, 243));
        // Each call adds a new panel below the existing views in the vertical root layout;
        // loadOfflineUrl hides the WebView first so the panel can be seen.
        rootLayout.addView(errorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "valdarix_ic_net_error")));
        RelativeLayout.LayoutParams params_img = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_img.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // A fixed id lets the text be placed below the image through the RelativeLayout BELOW
        // rule.
        imageView.setId(6);
        errorLayout.addView(imageView, params_img);

        TextView tv_error = new TextView(this);
        tv_error.setText(getResources().getString(CtUrlHelper.getIdByName("string", "valdarix_net_error")));
        tv_error.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params_tv = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params_tv.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params_tv.addRule(RelativeLayout.BELOW, imageView.getId());
        errorLayout.addView(tv_error, params_tv);

        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no WebView, a tap only resets the flags and the panel stays.
                refresh();
            }
        });

    }

    private void refresh() {
        // isRetry makes the next onPageFinished with no error since remove the error panel and
        // show the WebView again.
        isRetry = true;
        isError = false;
        if (tv_title != null)
            tv_title.setText(title);
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so every resume, including the first, reloads
        // the current page and sets isRetry.
        refresh();
        super.onResume();
    }

    private boolean showWebView(String url) {
        // Creating a WebView can throw AndroidRuntimeException when the system WebView cannot be
        // loaded; returning false makes initUIView show the error panel.
        try {
            webView = new FeedbackWebView(this);
            webView.loadUrl(url);
            webView.addJavascriptInterface(new JSObject(this), "FeedBackAct");
            webView.setWebViewClient(client);
            webView.setWebChromeClient(chromeClient);
            rootLayout.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return true;
        } catch (AndroidRuntimeException e) {
            DBTLogger.LogD(TAG, "网页创建失败");
            e.printStackTrace();
            return false;
        }
    }

    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading each navigation in this same WebView keeps followed links inside the
            // activity.
            view.loadUrl(url);
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page resets the strip to zero width.
            progress.setLayoutParams(new LinearLayout.LayoutParams(0,progressHeight));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The error panel is removed only after a refresh that hit no error since.
            if(isRetry && !isError) {
                //界面复原，防止重新刷新后仍然见到错误界面
                if (errorLayout != null && errorLayout.getParent() != null) {
                    ((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
                }
                view.setVisibility(View.VISIBLE);
                isRetry = false;
            }
            super.onPageFinished(view,url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //不忽略SSL错误，改为加载离线页面
            handler.cancel();
            // Cancelling stops the page from loading past the certificate error; the offline page
            // is tried instead.
            loadOfflineUrl();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadOfflineUrl();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // A failed image or script of a loaded page leaves the page as it is.
            if (request.isForMainFrame())
                loadOfflineUrl();
        }
    };
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The width follows the percentage: at 50 on a 1080 px screen the strip is 540 px.
            progress.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * (newProgress / 100f)), progressHeight));
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (message != null) {
                showAlert(message);
            }
            // Cancelling the result lets the page's alert return at once, with the message shown
            // as a toast and no dialog.
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            String noNullTitle = "";
            // Page titles ending in ".html" or ".htm" are treated as blank.
            if (title != null && !title.endsWith(".html") && !title.endsWith(".htm")) {
                noNullTitle = title;
            }
            // The intent title wins only when it is non-empty and the page title is blank. With
            // intent "Help", a page titled "index.html" shows "Help" and a page titled "FAQ" shows
            // "FAQ".
            if (!(FeedBackAct.this.title != null && !FeedBackAct.this.title.isEmpty() && noNullTitle.isEmpty())) {
                if (tv_title != null) {
                    tv_title.setText(noNullTitle);
                }
            } else {
                if (tv_title != null) {
                    tv_title.setText(FeedBackAct.this.title);
                }
            }
        }
    };

    private void showAlert(String message) {
        UserApp.showToast(this,message);
    }

    /**
     * WebView calls these methods on a background thread, so each one posts its work to the UI
     * thread.
     */
    class JSObject {
        final private Activity act;
        JSObject(Activity activity) {
            act = activity;
        }

        @JavascriptInterface
        public void jsCallMobileShowToast(final String toastMsg) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(act, toastMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void jsCallMobileFinishActivity() {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.finish();
                }
            });
        }
    }

}

/*
 * Drives FeedBackAct through the public VALDARIXConfigure entry points. Each test calls one method
 * on a plain activity, takes the intent it started, and builds FeedBackAct from that intent with
 * Robolectric. The helpers find the WebView and the network error view by walking the children of
 * the content root's first child, so they depend on FeedBackAct's view layout. Tests cover the
 * feedback URL's query parameters and the error view shown when there is no network. They also
 * cover falling back from the online page to the asset page, staying open on back while loading,
 * the page's script bridge and the store intent from goEvaluate.
 */
package com.valdarix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.valdarix.common.VALDARIXConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * errorView matches on this text in the error view's second child.
     */
    private static final String NET_ERROR = "网络连接失败，点击重试";
    private Activity activity;

    @Before
    public void setUp() {
        VALDARIXConfigure.initSDK(RuntimeEnvironment.getApplication(), "key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * setup() moves the activity through create, start and resume before the assertions read its
     * views.
     */
    private static FeedBackAct start(Intent intent) {
        return Robolectric.buildActivity(FeedBackAct.class, intent).setup().get();
    }

    private static ViewGroup root(Activity act) {
        // The first child of android.R.id.content is the view FeedBackAct set as its content.
        return (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebView webView(Activity act) {
        ViewGroup root = root(act);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                return (WebView) root.getChildAt(i);
            }
        }
        return null;
    }

    /** The error view shown last, or null. */
    private static View errorView(Activity act) {
        ViewGroup root = root(act);
        // Scans from the last child back, so the error view added most recently is found first. A
        // match is a ViewGroup with exactly two children whose second child is a TextView showing
        // NET_ERROR.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 2
                    && ((ViewGroup) child).getChildAt(1) instanceof TextView
                    && NET_ERROR.equals(((TextView) ((ViewGroup) child).getChildAt(1)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void showFeedbackLoadsTheFeedbackPageWithTheAppParameters() {
        VALDARIXConfigure.showFeedback(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackAct.class.getName(), intent.getComponent().getClassName());
        FeedBackAct act = start(intent);
        String url = shadowOf(webView(act)).getLastLoadedUrl();
        // The URL is passed as the assertion message, so a failure prints the whole address.
        assertTrue(url, url.startsWith("https://feedback.example/FeedbackServer/feedback/new.do?"));
        assertTrue(url, url.contains("pkgid=com.valdarix"));
        assertTrue(url, url.contains("appver="));
        assertTrue(url, url.contains("chnl=tencent"));
        // Robolectric's default locale is English, hence lang=en.
        assertTrue(url, url.contains("lang=en"));
        assertNull(errorView(act));
    }

    @Test
    public void withoutNetworkOrOfflinePageTheErrorViewShows() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The test expects no WebView at all,
        // and an error view whose click keeps the activity open.
        shadowOf(cm).setActiveNetworkInfo(null);
        VALDARIXConfigure.showFeedback(activity);
        FeedBackAct act = start(shadowOf(activity).getNextStartedActivity());
        assertNull(webView(act));
        errorView(act).performClick();
        assertFalse(act.isFinishing());
    }

    /** A failed image of the page, not the page itself. */
    private static final WebResourceRequest subresource = new WebResourceRequest() {
        public Uri getUrl() {
            return Uri.parse("http://127.0.0.1:18321/logo.png");
        }

        public boolean isForMainFrame() {
            return false;
        }

        public boolean isRedirect() {
            return false;
        }

        public boolean hasGesture() {
            return false;
        }

        public String getMethod() {
            return "GET";
        }

        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    };

    @Test
    public void onlineErrorFallsBackToTheOfflinePageThenShowsTheErrorView() {
        VALDARIXConfigure.jumpToUserAgreementView(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FeedBackAct act = start(intent);
        WebView webView = webView(act);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(intent.getStringExtra("onlineUrl"), shadow.getLastLoadedUrl());

        // A null WebResourceError is enough here; because the request is not for the main frame,
        // the page and the WebView's visibility must stay unchanged.
        shadow.getWebViewClient().onReceivedError(webView, subresource, null);
        assertEquals(intent.getStringExtra("onlineUrl"), shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // The older overload with -2, WebViewClient.ERROR_HOST_LOOKUP, for the loaded URL must
        // switch from the online page to the asset copy without showing an error view.
        shadow.getWebViewClient().onReceivedError(webView, -2, "unreachable", shadow.getLastLoadedUrl());
        assertEquals("file:///android_asset/user_agreement.html", shadow.getLastLoadedUrl());
        assertNull(errorView(act));

        // A second failure, now on the asset page, has nothing left to fall back to, so the
        // WebView is hidden and the error view appears.
        shadow.getWebViewClient().onReceivedError(webView, -2, "unreachable", shadow.getLastLoadedUrl());
        assertEquals(View.GONE, webView.getVisibility());
        int reloads = shadow.getReloadInvocations();
        // A click on the error view must reload exactly once; onPageFinished must then remove the
        // error view and show the WebView again.
        errorView(act).performClick();
        assertEquals(reloads + 1, shadow.getReloadInvocations());
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        assertNull(errorView(act));
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void backWhileLoadingStaysAndThePageScriptCanToastAndClose() throws Exception {
        VALDARIXConfigure.jumpToPrivacyPolicyView(activity);
        FeedBackAct act = start(shadowOf(activity).getNextStartedActivity());
        ShadowWebView shadow = shadowOf(webView(act));
        // Back pressed right after start, while the page is still loading, must not finish the
        // activity.
        act.onBackPressed();
        assertFalse(act.isFinishing());

        // The script bridge is registered under the name FeedBackAct; its methods are called by
        // reflection, by name, as the page's script would call them.
        Object js = shadow.getJavascriptInterface("FeedBackAct");
        js.getClass().getMethod("jsCallMobileShowToast", String.class).invoke(js, "thanks");
        // Idling the main looper lets any work posted by the bridge run before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("thanks", ShadowToast.getTextOfLatestToast());
        js.getClass().getMethod("jsCallMobileFinishActivity").invoke(js);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void goEvaluateOpensTheStorePageInTheChannelsStore() {
        VALDARIXConfigure.goEvaluate(activity);
        Intent any = shadowOf(activity).getNextStartedActivity();
        // With no store app installed, the intent names no package, so any app that handles
        // market: links can take it.
        assertEquals("market://details?id=com.valdarix", any.getDataString());
        assertNull(any.getPackage());

        // Installing com.tencent.android.qqdownloader, the store for the tencent channel seen in
        // the feedback URL, must make goEvaluate target that package.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.tencent.android.qqdownloader";
        shadowOf(activity.getPackageManager()).installPackage(store);
        VALDARIXConfigure.goEvaluate(activity);
        assertEquals("com.tencent.android.qqdownloader", shadowOf(activity).getNextStartedActivity().getPackage());
    }
}

/*
 * Exercises the TT banner, template banner and splash adapters against the TT SDK classes under
 * stubs. Those classes answer each load on the main looper after 200 ms with a TextView whose text
 * starts with "AD ". One Core records every adapter callback into events, so each test compares
 * the ordered list of callbacks. idleFor advances the main looper's clock so that delayed answers
 * and the adapters' timers fire. Configs come from plat, whose adIdVals hold comma-separated ids.
 * The checks cover one-time SDK initialisation, a timeout that drops the late answer, a failed
 * answer followed by a good one, render success, and splash show, click and close.
 */
package com.valdarix.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdarix.common.VALDARIXConfigure;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUBannerConfig;
import com.valdarix.jh.config.DAUSplashConfig;
import com.valdarix.jh.listenser.DAUBannerCoreListener;
import com.valdarix.jh.listenser.DAUSplashCoreListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTAdAdaptersTest {

    /**
     * An ordered log of callbacks shared by all adapters in a test; JUnit makes a new test
     * instance per method, so the log starts empty.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private Activity activity;
    private FrameLayout container;

    /**
     * One object serves both listener interfaces. The adapter type in each overload picks the
     * method, and both success paths log the same word.
     */
    private class Core implements DAUBannerCoreListener, DAUSplashCoreListener {
        public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
            events.add("success");
        }

        public void onReceiveAdFailed(DAUBannerAdapter adapter, String msg) {
            events.add("fail:" + msg);
        }

        public void onClickAd(DAUBannerAdapter adapter) {
            events.add("click");
        }

        public void onReceiveAdSuccess(DAUSplashAdapter adapter) {
            events.add("success");
        }

        public void onReceiveAdFailed(DAUSplashAdapter adapter, String msg) {
            events.add("fail:" + msg);
        }

        public void onClickAd(DAUSplashAdapter adapter) {
            events.add("click");
        }

        public void onShowAd(DAUSplashAdapter adapter) {
            events.add("show");
        }

        public void onCloseAd(DAUSplashAdapter adapter) {
            events.add("close");
        }
    }

    private final Core core = new Core();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VALDARIXConfigure.initSDK(app, "key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting the FrameLayout as content attaches it to the window, so ads added to it get
        // attach events, which StandInAd reports as shows.
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private static DAUAdPlatDistribConfig plat(int platId, String adIdVals) {
        DAUAdPlatDistribConfig config = new DAUAdPlatDistribConfig();
        config.platId = platId;
        config.adIdVals = adIdVals;
        return config;
    }

    /**
     * Moves the looper's clock forward and runs every task that falls due within that time,
     * delayed posts included.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The stand-in's placeholder ad view inside the container, or null. */
    private static TextView adView(View view) {
        // Matches on the "AD " text prefix, checking the view itself before its children, in
        // order.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("AD ")) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = adView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void ttAdAppInitialisesTheSdkOnceForListedPlatIds() {
        // Static state can carry over between tests in one run, so the flag is reset first.
        TTAdManagerHolder.getInstance().mIsInit = false;
        // The test expects plat id 999 to be ignored, leaving the SDK uninitialised.
        TTAdApp.getInstance().initAppPlatID(app, plat(999, "5001,887"));
        assertFalse(TTAdManagerHolder.getInstance().mIsInit);
        TTAdApp.getInstance().initAppPlatID(app, plat(TTAdExpressBannerAdapter.ADPLAT_ID, "5001,887"));
        assertTrue(TTAdManagerHolder.getInstance().mIsInit);
        // once initialised, even a config it could not read is not looked at
        TTAdApp.getInstance().initAppPlatID(app, plat(TTAdBannerAdapter.ADPLAT_ID, "no-pid"));
    }

    @Test
    public void bannerLandsInTheContainerAndReportsSuccessAndClick() {
        // adIdVals holds two comma-separated values; the next test expects startRequest to refuse
        // a config whose second value is missing or empty.
        TTAdBannerAdapter adapter = new TTAdBannerAdapter(container, activity, new DAUBannerConfig(), plat(635, "5001,887"), core);
        assertTrue(adapter.startRequest(3));
        // 500 ms covers the 200 ms answer latency.
        idleFor(500);
        TextView ad = adView(container);
        assertEquals(Arrays.asList("success"), events);
        ad.performClick();
        // After 5 s, well past the limit of 3 passed to startRequest, no timeout failure may
        // follow the success.
        idleFor(5000);
        assertEquals(Arrays.asList("success", "click"), events);

        adapter.finish();
        // finish must take the ad view out of the container.
        assertNull(ad.getParent());
    }

    @Test
    public void bannerWithoutPidIsRefused() {
        assertFalse(new TTAdBannerAdapter(container, activity, new DAUBannerConfig(), plat(635, "5001"), core).startRequest(3));
        assertFalse(new TTAdBannerAdapter(container, activity, new DAUBannerConfig(), plat(635, "5001,"), core).startRequest(3));
        idleFor(5000);
        assertTrue(events.isEmpty());
    }

    @Test
    public void lateAnswerAfterTheTimeOutIsIgnored() {
        TTAdBannerAdapter adapter = new TTAdBannerAdapter(container, activity, new DAUBannerConfig(), plat(635, "5001,887"), core);
        // A limit of 0.05 lets the timeout fire before the 200 ms answer, so that answer must add
        // neither an event nor a view.
        assertTrue(adapter.startRequest(0.05));
        idleFor(1000);
        assertEquals(Arrays.asList("fail:request time out"), events);
        assertNull(adView(container));

        TTAdExpressBannerAdapter template = new TTAdExpressBannerAdapter(container, activity, new DAUBannerConfig(), plat(681, "5001,946"), core);
        assertTrue(template.startRequest(0.05));
        idleFor(1000);
        // Calling the template's listener directly after its timeout must add nothing; the second
        // time-out entry comes from the template's own request.
        template.mNativeExpressAdListener.onNativeExpressAdLoad(null);
        assertEquals(Arrays.asList("fail:request time out", "fail:request time out"), events);
    }

    @Test
    public void bannerAnswerWithoutAnAdOnlyFailsAndALaterAdStillLands() {
        TTAdBannerAdapter adapter = new TTAdBannerAdapter(container, activity, new DAUBannerConfig(), plat(635, "5001,887"), core);
        // An answer without an ad, given before any request, logs one failure (note the leading
        // space in its message), and the adapter stays usable for a later request.
        adapter.mBannerAdListener.onBannerAdLoad(null);
        assertEquals(Arrays.asList("fail: request failed"), events);
        assertTrue(adapter.startRequest(3));
        idleFor(500);
        assertEquals(Arrays.asList("fail: request failed", "success"), events);
        assertTrue(adView(container) != null);
    }

    @Test
    public void templateBannerReportsSuccessOnRender() {
        TTAdExpressBannerAdapter adapter = new TTAdExpressBannerAdapter(container, activity, new DAUBannerConfig(), plat(681, "5001,946"), core);
        assertTrue(adapter.startRequest(3));
        idleFor(500);
        assertEquals(Arrays.asList("success"), events);
        // The click reaches the listener straight from the view, without idling.
        adView(container).performClick();
        assertEquals(Arrays.asList("success", "click"), events);
    }

    @Test
    public void splashShowsAndReportsCloseWhenShownAgainAfterAClick() {
        DAUSplashConfig splashConfig = new DAUSplashConfig();
        // The same value serves as the request limit passed to startRequest.
        splashConfig.skipOutTime = 3;
        TTAdSplashAdapter adapter = new TTAdSplashAdapter(container, activity, splashConfig, plat(635, "5001,812"), core);
        assertTrue(adapter.startRequest(splashConfig.skipOutTime));
        idleFor(500);
        assertEquals(Arrays.asList("success", "show"), events);

        TextView splash = adView(container);
        // Click, then detach and reattach. The reattach fires another onAdShow, but after the
        // click the test expects close instead of a second show.
        splash.performClick();
        container.removeView(splash);
        container.addView(splash);
        assertEquals(Arrays.asList("success", "show", "click", "close"), events);

        idleFor(5000);
        assertEquals("close", events.get(events.size() - 1));
        // Five events in all, so nothing is added during the later idle.
        assertEquals(5, events.size());
    }
}

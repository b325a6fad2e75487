/*
 * Checks under Robolectric what the page records reached through b.a() hold after two activities
 * are each resumed and then paused. setUp clears those lists and counters and j.a before starting
 * the SDK, so each test starts from empty records. tearDown puts the page mode back to AUTO
 * because one test switches it to MANUAL.
 */
package com.umeng.analytics.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.b;
import com.valdarix.common.VALDARIXConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AutoPageLifecycleCallbacksTest {

    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    @Before
    public void setUp() {
        j.a = null;
        b.a().pages.clear();
        b.a().durations.clear();
        b.a().resumes = 0;
        b.a().pauses = 0;
        VALDARIXConfigure.initSDK(RuntimeEnvironment.getApplication(), "key");
    }

    @After
    public void tearDown() {
        AnalyticsConfig.AUTO_ACTIVITY_PAGE_COLLECTION = MobclickAgent.PageMode.AUTO;
    }

    /**
     * Each activity is fully set up, and so resumed, then paused before the next one starts.
     */
    private static void resumeAndPauseBoth() {
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        first.pause();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        second.pause();
    }

    @Test
    public void pagesAfterTheFirstResumeAreRecorded() {
        // The first activity's resume is not counted but both pauses are, so only SecondActivity
        // appears as a page, with one duration.
        resumeAndPauseBoth();
        // The expected page name is the activity's class name with a com.valdarix. prefix.
        String second = "com.valdarix.com.umeng.analytics.pro.AutoPageLifecycleCallbacksTest$SecondActivity";
        assertEquals(Arrays.asList(second), b.a().pages);
        assertEquals(1, b.a().durations.size());
        // Each duration entry starts with the page name followed by a colon.
        assertTrue(b.a().durations.get(0).startsWith(second + ":"));
        assertEquals(1, b.a().resumes);
        assertEquals(2, b.a().pauses);
    }

    @Test
    public void nothingIsRecordedOutsideAutoMode() {
        AnalyticsConfig.AUTO_ACTIVITY_PAGE_COLLECTION = MobclickAgent.PageMode.MANUAL;
        resumeAndPauseBoth();
        assertTrue(b.a().pages.isEmpty());
        // In MANUAL mode neither pages nor resume and pause counts are recorded.
        assertEquals(0, b.a().resumes + b.a().pauses);
    }
}

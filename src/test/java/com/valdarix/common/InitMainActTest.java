/*
 * Checks that initMainAct shows a dialog the first time it runs for an activity and none on a
 * second call.
 */
package com.valdarix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InitMainActTest {

    @Test
    public void initMainActPromptsOnlyOnce() {
        VALDARIXConfigure.initSDK(RuntimeEnvironment.getApplication(), "key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VALDARIXConfigure.initMainAct(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second call must not add a dialog: the count of every dialog shown in the test stays
        // at one.
        VALDARIXConfigure.initMainAct(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}

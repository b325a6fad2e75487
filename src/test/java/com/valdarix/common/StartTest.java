/*
 * Checks that initSDK with an empty key leaves no trace: the current app is not set and no config
 * value loads. A non-empty key makes the application current, stores the key and loads the config,
 * whose channelLocal is cn.
 */
package com.valdarix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void initSdkStartsOnlyWithAKey() {
        Application app = RuntimeEnvironment.getApplication();
        VALDARIXConfigure.initSDK(app, "");
        assertNotSame(app, UserApp.curApp());
        assertNull(DBTConstant.getValue("channelLocal"));

        VALDARIXConfigure.initSDK(app, "key-1");
        assertSame(app, UserApp.curApp());
        assertEquals("key-1", UserApp.getAppKey(app));
        assertEquals("cn", DBTConstant.getValue("channelLocal"));
    }
}

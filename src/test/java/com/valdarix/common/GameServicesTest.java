/*
 * Drives the game-service calls of VALDARIXConfigure with one delegate that implements every
 * callback interface used here and records each answer as "code:message". Each test starts the SDK
 * with a key and gets a fresh Robolectric activity. tearDown restores the default locale and turns
 * logging off, because tests change both, and later tests would otherwise see them.
 */
package com.valdarix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.valdarix.common.managers.DBTPayManager;
import com.valdarix.common.managers.GDPRDelegate;
import com.valdarix.common.managers.LoginDelegate;
import com.valdarix.common.pay.DBTPayInfo;
import com.valdarix.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    private final List<String> answers = new ArrayList<>();
    private final Locale locale = Locale.getDefault();
    private Application app;
    private Activity activity;

    /**
     * The five interfaces share this onComplete signature, so one method answers for all of them.
     */
    private class Answers implements LoginDelegate, GDPRDelegate, DBTPayManager.PayDelegate,
            DBTPayManager.NotifyDelegate, DBTPayManager.ExitDelegate {
        public void onComplete(int resultCode, String msg) {
            answers.add(resultCode + ":" + msg);
        }
    }

    private final Answers delegate = new Answers();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VALDARIXConfigure.initSDK(app, "key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        VALDARIXConfigure.setLogEnabled(false);
    }

    @Test
    public void loginAnswersNotSignedInNamingTheConfiguredPlatforms() {
        // login and switchLogin each answer once with code 0 and a message naming qq but not wx.
        VALDARIXConfigure.loginInit();
        VALDARIXConfigure.login(activity, delegate);
        VALDARIXConfigure.switchLogin(activity, delegate);
        assertEquals(2, answers.size());
        for (String answer : answers) {
            assertTrue(answer, answer.startsWith("0:") && answer.contains("qq") && !answer.contains("wx"));
        }
        assertNull(VALDARIXConfigure.getUserInfo(activity));
        // Only has to run without throwing while no user is signed in.
        VALDARIXConfigure.overrideUserInfo(activity);
    }

    @Test
    public void payIsNeverPaidAndExitTellsTheGameToExit() {
        VALDARIXConfigure.buyProduct(activity, new DBTPayInfo(), delegate);
        VALDARIXConfigure.notifyProductResult(activity, "order-1", "1", "", delegate);
        // buyProduct and notifyProductResult answer with code 0, the second naming the order id,
        // and exit answers 1. onActivityResult and jumpLeisureSubject answer nothing, hence three
        // answers.
        VALDARIXConfigure.exit(activity, delegate);
        VALDARIXConfigure.onActivityResult(1, Activity.RESULT_OK, null);
        VALDARIXConfigure.jumpLeisureSubject();
        assertEquals(3, answers.size());
        assertTrue(answers.get(0).startsWith("0:"));
        assertTrue(answers.get(1).startsWith("0:") && answers.get(1).contains("order-1"));
        assertTrue(answers.get(2).startsWith("1:"));
    }

    @Test
    public void gdprFollowsTheDeviceRegion() {
        // With a German locale the device counts as in the EEA and the in-game dialog answers 0;
        // with a Chinese locale it does not, and the launcher dialog answers 1.
        Locale.setDefault(Locale.GERMANY);
        assertTrue(VALDARIXConfigure.isLocationInEea());
        VALDARIXConfigure.showGDPRDialogInGame(activity, delegate);
        Locale.setDefault(Locale.CHINA);
        assertFalse(VALDARIXConfigure.isLocationInEea());
        VALDARIXConfigure.showGDPRDialogInLuncher(activity, delegate);
        assertEquals(2, answers.size());
        assertTrue(answers.get(0).startsWith("0:"));
        assertTrue(answers.get(1).startsWith("1:"));
    }

    @Test
    public void gameFactsComeFromTheConfigAndTheApp() {
        assertEquals(DBTConstant.getValue("gameBanhao"), VALDARIXConfigure.getGameBanhao());
        assertEquals("tencent", VALDARIXConfigure.getChannel(activity));
        // With no AF_STATUS saved the result is -1; "organic" gives 0 and "Non-organic" gives 1,
        // read from the same preferences file SharedPreferencesUtil writes.
        assertEquals(-1, VALDARIXConfigure.getOrganicInstall());
        SharedPreferencesUtil.setString(app, "AF_STATUS", "organic");
        assertEquals(0, VALDARIXConfigure.getOrganicInstall());
        SharedPreferencesUtil.setString(app, "AF_STATUS", "Non-organic");
        assertEquals(1, VALDARIXConfigure.getOrganicInstall());
    }

    @Test
    public void logLinesArePlainOnlyWhenLoggingIsEnabled() {
        // Logged before logging is enabled, this line comes out wrapped in "#$#" marks and without
        // its plain words.
        DBTLogger.LogD("GameServicesTest", "hidden line");
        VALDARIXConfigure.setLogEnabled(true);
        DBTLogger.LogD("GameServicesTest", "plain line");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameServicesTest");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.startsWith("#$#") && logs.get(0).msg.endsWith("#$#"));
        assertFalse(logs.get(0).msg.contains("hidden"));
        // Once enabled, the line is logged as given at debug level.
        assertEquals(Log.DEBUG, logs.get(1).type);
        assertEquals("plain line", logs.get(1).msg);
    }
}

/*
 * Drives the example game once through the whole SDK under Robolectric and prints each result. It
 * registers itself as the privacy listener before the activity exists, accepts the privacy alert,
 * grants every requested permission and waits for network work. It then calls the login, payment,
 * exit, GDPR, rating, feedback, policy and ad features in turn, answering each delegate by
 * printing. Queued main-thread work runs only when idle advances the main looper.
 */
package com.valdarix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.umeng.analytics.b;
import com.valdarix.common.PrivacyDialogResultDelegate;
import com.valdarix.common.VALDARIXConfigure;
import com.valdarix.common.ct.CtUrlHelper;
import com.valdarix.common.managers.DBTPayManager;
import com.valdarix.common.managers.GDPRDelegate;
import com.valdarix.common.managers.LoginDelegate;
import com.valdarix.common.pay.DBTPayInfo;
import com.valdarix.common.policy.DBTPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the example game under Robolectric (run by example/run, not a test) and prints what the
 * SDK does for each feature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleRun implements PrivacyDialogResultDelegate, LoginDelegate, GDPRDelegate,
        DBTPayManager.PayDelegate, DBTPayManager.NotifyDelegate, DBTPayManager.ExitDelegate {

    public void userRefuse() {
        System.out.println("privacy: the player refused");
    }

    public void userAssent() {
        System.out.println("privacy: the player agreed");
    }

    /**
     * Shared by the login, pay, order, exit and GDPR delegates, since all declare the same
     * onComplete; the label printed before each call tells them apart.
     */
    public void onComplete(int resultCode, String msg) {
        System.out.println("  answer " + resultCode + ": " + msg);
    }

    /**
     * Advances the main looper's clock in 100 ms steps and sleeps the same real time after each,
     * so both posted tasks and replies from background threads get delivered; idle(1000) makes ten
     * such steps.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void run() throws Exception {
        // Set before the activity is built, because its onCreate starts the privacy flow that
        // reports to this listener.
        VALDARIXConfigure.setPrivacyDialogListener(this);
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity act = controller.get();
        Dialog alert = ShadowDialog.getLatestDialog();
        System.out.println("privacy alert shown: " + (alert != null && alert.isShowing()));
        // Finds the confirm button by its resource name at run time and clicks it to accept the
        // alert.
        alert.findViewById(CtUrlHelper.getIdByName("id", "alert_confirm")).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        System.out.println("permissions asked: " + String.join(", ", request.requestedPermissions));
        // Every requested permission is answered as granted, and the answer goes through the
        // activity so it reaches the SDK the same way a real one would.
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        idle(1000);
        System.out.println("online CommentType: " + VALDARIXConfigure.getOnlineConfigParams("CommentType"));
        System.out.println("sensitive words in '有人开外挂还想赌博': " + VALDARIXConfigure.checkSensitiveWord("有人开外挂还想赌博"));
        // A further 11 seconds, 110 steps, before checking the word list again.
        idle(11000);
        System.out.println("sensitive words in '私服' after the update check: " + VALDARIXConfigure.checkSensitiveWord("私服"));

        System.out.println("login:");
        VALDARIXConfigure.loginInit();
        VALDARIXConfigure.login(act, this);
        System.out.println("buyProduct:");
        VALDARIXConfigure.buyProduct(act, new DBTPayInfo(), this);
        System.out.println("notifyProductResult:");
        VALDARIXConfigure.notifyProductResult(act, "order-1", "1", "", this);
        System.out.println("exit:");
        VALDARIXConfigure.exit(act, this);
        System.out.println("GDPR, in the EEA: " + VALDARIXConfigure.isLocationInEea());
        VALDARIXConfigure.showGDPRDialogInGame(act, this);

        System.out.println("banhao: " + VALDARIXConfigure.getGameBanhao() + ", channel: " + VALDARIXConfigure.getChannel(act)
                + ", organic install: " + VALDARIXConfigure.getOrganicInstall());
        VALDARIXConfigure.goEvaluate(act);
        // Each getNextStartedActivity call takes the oldest intent not yet read, so it reads the
        // one the call just above started.
        System.out.println("rating opens: " + shadowOf(act).getNextStartedActivity().getDataString());
        VALDARIXConfigure.showFeedback(act);
        Intent feedback = shadowOf(act).getNextStartedActivity();
        System.out.println("feedback opens: " + feedback.getStringExtra("onlineUrl"));
        VALDARIXConfigure.jumpToPrivacyPolicyView(act);
        System.out.println("privacy policy opens: " + shadowOf(act).getNextStartedActivity().getStringExtra("onlineUrl"));
        new DBTPolicy().showPolocyDilog(act);
        System.out.println("policy dialog shown: " + ShadowDialog.getLatestDialog().isShowing());

        new ExampleAdCore().start(act.getApplication(), act);
        idle(1000);
        // Pausing and resuming the activity produces lifecycle calls whose counts are printed on
        // the next line.
        controller.pause().resume();
        System.out.println("analytics pages recorded: " + b.a().pages + ", resumes " + b.a().resumes + ", pauses " + b.a().pauses);
        System.out.println("example done");
    }
}

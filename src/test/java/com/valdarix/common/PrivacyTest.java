/*
 * Exercises the privacy consent dialog and permission flow of VALDARIXConfigure under Robolectric.
 * One recorder logs each consent and permission callback as a word in events, so tests can check
 * their order. Dialog views are found by resource name through CtUrlHelper. The tests click those
 * views, advance the main looper for countdowns, and read the shadow activity's permission
 * requests. setUp starts the SDK, registers the recorder as the privacy dialog listener and builds
 * a fresh activity.
 */
package com.valdarix.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valdarix.common.ct.CtUrlHelper;
import com.valdarix.common.managers.DBTClient;
import com.valdarix.common.managers.PrivacyManager;
import com.valdarix.common.policy.PrivacyDelegate;
import com.valdarix.feedback.FeedBackAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /**
     * The same object serves as dialog listener and permission delegate, so events shows both
     * kinds in one order.
     */
    private class Recorder implements PrivacyDialogResultDelegate, PermissionResultDelegate {
        public void userRefuse() {
            events.add("refuse");
        }

        public void userAssent() {
            events.add("assent");
        }

        public void requestPermissionsSuccess() {
            events.add("granted");
        }

        public void requestPermissionsFail() {
            events.add("denied");
        }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        VALDARIXConfigure.initSDK(RuntimeEnvironment.getApplication(), "key");
        VALDARIXConfigure.setPrivacyDialogListener(recorder);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Dialog dialog, String name) {
        return (T) dialog.findViewById(CtUrlHelper.getIdByName("id", name));
    }

    @Test
    public void agreeRequestsTheMissingPermissionsAndIsKept() {
        VALDARIXConfigure.requestPermissions(activity, recorder);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The first dialog is the consent alert, whose text mentions storage space.
        assertTrue(this.<TextView>view(alert, "contentT").getText().toString().contains("存储空间"));

        // Confirming closes the alert and reports assent before any permission result.
        view(alert, "alert_confirm").performClick();
        assertFalse(alert.isShowing());
        assertEquals(Arrays.asList("assent"), events);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only permissions not yet held are requested, here phone state and external storage
        // write, in that order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // A result with a different request code is ignored, so events stays at one entry.
        VALDARIXConfigure.requestPermissionsResult(request.requestCode + 1, request.requestedPermissions, granted);
        assertEquals(1, events.size());
        VALDARIXConfigure.requestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(Arrays.asList("assent", "granted"), events);

        // One-element array so the anonymous delegate can write back the code.
        final int[] code = {-1};
        DBTClient.getManager(PrivacyManager.class).showPrivacy(activity, new PrivacyDelegate() {
            public void onComplete(int resultCode, String msg) {
                code[0] = resultCode;
            }
        });
        // After assent, showPrivacy answers 1 at once and shows no further dialog.
        assertEquals(1, code[0]);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void permissionsAlreadyGrantedSucceedAtOnce() {
        // With both permissions already held, confirming reports assent then granted and makes no
        // system request.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VALDARIXConfigure.requestPermissions(activity, recorder);
        view(ShadowDialog.getLatestDialog(), "alert_confirm").performClick();
        assertEquals(Arrays.asList("assent", "granted"), events);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    /** Taps "不同意" once, waits out the countdown and taps it again. */
    private Dialog refuseTwice() {
        Dialog alert = ShadowDialog.getLatestDialog();
        TextView notAllow = view(alert, "alert_notAllow");
        notAllow.performClick();
        // The first tap does not refuse: it starts a countdown shown in the label, disables the
        // button, keeps the alert open and reports nothing.
        assertEquals("不同意(5)", notAllow.getText().toString());
        assertFalse(notAllow.isEnabled());
        assertTrue(alert.isShowing());
        assertTrue(events.isEmpty());

        // Six seconds of main looper time run out the countdown and enable the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(notAllow.isEnabled());
        notAllow.performClick();
        // Runs the posted work so the dismissal and the toast about the privacy policy happen
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("隐私政策"));
        // Returned so a caller can tell this alert apart from a dialog shown later.
        return alert;
    }

    @Test
    public void refusalAfterTheCountdownEntersWithoutPermissions() {
        VALDARIXConfigure.requestPermissions(activity, recorder);
        refuseTwice();
        // With the default alert kind, a second refusal reports refuse then denied and requests no
        // permission.
        assertEquals(Arrays.asList("refuse", "denied"), events);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void onlinePrivacyAlertKindOneShowsTheCheckAlert() {
        Application app = RuntimeEnvironment.getApplication();
        // Saved with commit under DBTOnlineConfigParams before initSDK runs again, so the SDK
        // reads privacy_alert_kind 1 at start.
        app.getSharedPreferences("DBTSharedPreferences", 0).edit().putString("DBTOnlineConfigParams", "{\"privacy_alert_kind\":1}").commit();
        VALDARIXConfigure.initSDK(app, "key");
        VALDARIXConfigure.requestPermissions(activity, recorder);
        Dialog alert = refuseTwice();
        // With kind 1, refusing reports nothing yet and opens a separate check dialog instead.
        assertTrue(events.isEmpty());

        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check != alert && check.isShowing());
        // The checkbox starts checked, and confirming reports assent.
        assertTrue(this.<CheckBox>view(check, "checkBox").isChecked());
        view(check, "alert_confirm").performClick();
        assertEquals(Arrays.asList("assent"), events);
    }

    @Test
    public void policyLinkInTheTextOpensThePolicyPage() {
        VALDARIXConfigure.requestPermissions(activity, recorder);
        TextView content = view(ShadowDialog.getLatestDialog(), "contentT");
        Spanned text = (Spanned) content.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String linked = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            // URLSpan instances are skipped, so only the app's own handler for the policy title is
            // clicked.
            if (!(span instanceof URLSpan) && linked.equals("《隐私政策》")) {
                span.onClick(content);
            }
        }
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The click starts FeedBackAct with the configured online policy URL and the bundled
        // privacy_policy.html asset as the offline page.
        assertEquals(FeedBackAct.class.getName(), page.getComponent().getClassName());
        assertEquals(DBTConstant.getValue("privacyPolicyUrl"), page.getStringExtra("onlineUrl"));
        assertEquals("file:///android_asset/privacy_policy.html", page.getStringExtra("offlineUrl"));
    }
}

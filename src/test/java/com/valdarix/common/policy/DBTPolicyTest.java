/*
 * Checks the policy dialog in one run. Before any acceptance the policy counts as not shown, and
 * showing it opens a dialog. Tapping the terms text starts an activity whose onlineUrl extra is
 * the user-agreement URL, and the dialog stays open. Tapping accept closes the dialog, calls the
 * accept listener once and marks the policy as shown. A fresh DBTPolicy then opens no second
 * dialog.
 */
package com.valdarix.common.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.valdarix.common.DBTConstant;
import com.valdarix.common.VALDARIXConfigure;
import com.valdarix.common.ct.CtUrlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DBTPolicyTest {

    @Test
    public void policyDialogShowsOnceUntilAccepted() {
        VALDARIXConfigure.initSDK(RuntimeEnvironment.getApplication(), "key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener count its calls, and the test expects
        // exactly one call.
        final int[] accepted = {0};
        DBTPolicy policy = new DBTPolicy();
        policy.setAcceptListener(new DBTPolicy.DBTPolicyAcceptListener() {
            public void accept() {
                accepted[0]++;
            }
        });
        assertFalse(policy.checkPolicyIsShowed(activity));
        policy.showPolocyDilog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(CtUrlHelper.getIdByName("id", "dbt_policy_terms_tv")).performClick();
        assertEquals(DBTConstant.getValue("userAgreementUrl"), shadowOf(activity).getNextStartedActivity().getStringExtra("onlineUrl"));
        assertTrue(dialog.isShowing());

        dialog.findViewById(CtUrlHelper.getIdByName("id", "dbt_policy_accept_btn")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, accepted[0]);
        assertTrue(policy.checkPolicyIsShowed(activity));

        new DBTPolicy().showPolocyDilog(activity);
        // Only the first dialog was ever shown, so the accepted state must outlive the DBTPolicy
        // instance that recorded it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}

/*
 * Stand-in for the billing service, which can't be had here: nothing is ever paid, no order is
 * known, and exit tells the game to exit.
 */
package com.valdarix.common.managers;

import android.app.Activity;
import android.content.Intent;

import com.valdarix.common.UserApp;
import com.valdarix.common.pay.DBTPayInfo;

public class DBTPayManagerImp implements DBTPayManager {

    private static final String TAG = "DBT-Pay";

    @Override
    public void exit(Activity act, ExitDelegate delegate) {
        delegate.onComplete(1, "stand-in: exit the game");
    }

    @Override
    public void buyProduct(Activity act, DBTPayInfo payInfo, PayDelegate delegate) {
        delegate.onComplete(0, "stand-in: billing not available, not paid");
    }

    @Override
    public void notifyProductResult(Activity act, String dbtOrderNo, String status, String msg, NotifyDelegate delegate) {
        delegate.onComplete(0, "stand-in: unknown order " + dbtOrderNo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserApp.LogD(TAG, "stand-in: activity result " + requestCode + " ignored");
    }

    @Override
    public void jumpLeisureSubject() {
        UserApp.LogD(TAG, "stand-in: no leisure page");
    }
}

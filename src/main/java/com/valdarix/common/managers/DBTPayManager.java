/*
 * Declares payment, order confirmation and exit calls, each answering through its own delegate
 * with a result code and message, plus forwarding of activity results. The three delegates share
 * the same onComplete shape, so one object can implement all of them.
 */
package com.valdarix.common.managers;

import android.app.Activity;
import android.content.Intent;

import com.valdarix.common.pay.DBTPayInfo;

public interface DBTPayManager {

    interface ExitDelegate {
        /**
         * @param resultCode 1 exit the game, 0 stay
         */
        void onComplete(int resultCode, String msg);
    }

    interface PayDelegate {
        /**
         * @param resultCode 1 paid, 0 not paid
         */
        void onComplete(int resultCode, String msg);
    }

    interface NotifyDelegate {
        /**
         * @param resultCode 1 order confirmed, 0 refused
         */
        void onComplete(int resultCode, String msg);
    }

    void exit(Activity act, ExitDelegate delegate);

    void buyProduct(Activity act, DBTPayInfo payInfo, PayDelegate delegate);

    void notifyProductResult(Activity act, String dbtOrderNo, String status, String msg, NotifyDelegate delegate);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void jumpLeisureSubject();
}

/*
 * Stand-in for the anti-addiction (real-name) certification service, which can't be had here: it
 * only logs that no check ran.
 */
package com.valdarix.common.managers;

import android.app.Activity;

import com.valdarix.common.UserApp;

public class CertificationManagerImp implements CertificationManager {

    @Override
    public void startCheck(Activity act) {
        UserApp.LogD("DBT-Certification", "stand-in: anti-addiction check not run for " + act.getLocalClassName());
    }
}

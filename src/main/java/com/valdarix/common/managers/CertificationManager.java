/*
 * Declares one call that starts the check from the activity given.
 */
package com.valdarix.common.managers;

import android.app.Activity;

/**
 * 防沉迷实名认证
 */
public interface CertificationManager {
    void startCheck(Activity act);
}

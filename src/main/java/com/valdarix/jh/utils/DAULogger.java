/*
 * Sends ad debug messages to DBTLogger under one fixed tag.
 */
package com.valdarix.jh.utils;

import com.valdarix.common.DBTLogger;

public class DAULogger {

    private static final String TAG = "DAU-Ads";

    public static void LogDByDebug(String msg) {
        DBTLogger.LogD(TAG, msg);
    }
}

/*
 * Stand-in for the analytics SDK's entry point: init starts the automatic page collection on the
 * application, onEvent records an event. What is recorded stays on this machine, in b.
 */
package com.umeng.analytics;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.pro.j;

public class MobclickAgent {

    public enum PageMode {
        AUTO,
        MANUAL
    }

    public static void init(Application application) {
        new j(application);
    }

    public static void onEvent(Context ctx, String eventId, String value) {
        b.a().event(eventId, value);
    }
}

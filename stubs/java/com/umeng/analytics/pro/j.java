/*
 * Stand-in for the analytics SDK's automatic page collector: it registers AutoPageLifecycleCallbacks
 * on the application and turns the page starts and ends it reports into records in b.
 */
package com.umeng.analytics.pro;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

public class j {

    /** The page name last started. */
    static String a = null;

    /** True until the first resume. */
    boolean b = true;

    private String page = null;
    private long pageStart = 0;

    public j(Application application) {
        application.registerActivityLifecycleCallbacks(new AutoPageLifecycleCallbacks(this));
    }

    private static String pageName(Activity activity) {
        return activity.getPackageName() + "." + activity.getLocalClassName();
    }

    /** Page start. */
    static void a(j owner, Activity activity) {
        a = pageName(activity);
        owner.page = a;
        owner.pageStart = SystemClock.elapsedRealtime();
        com.umeng.analytics.b.a().pageStart(a);
    }

    /** Page end: records the duration of the page started last, if any. */
    static void b(j owner, Activity activity) {
        if (owner.page != null) {
            com.umeng.analytics.b.a().pageEnd(owner.page, SystemClock.elapsedRealtime() - owner.pageStart);
            owner.page = null;
        }
    }
}

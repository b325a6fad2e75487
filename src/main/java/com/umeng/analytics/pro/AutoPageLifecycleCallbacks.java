package com.umeng.analytics.pro;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * Reacts only on resume and pause, and only while AnalyticsConfig.AUTO_ACTIVITY_PAGE_COLLECTION is
 * AUTO. Other callbacks do nothing.
 */
class AutoPageLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final /* synthetic */ j owner;

    AutoPageLifecycleCallbacks(j owner) {
        this.owner = owner;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        if (AnalyticsConfig.AUTO_ACTIVITY_PAGE_COLLECTION != MobclickAgent.PageMode.AUTO) {
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        // A null activity is skipped because the page name is built from it.
        if (AnalyticsConfig.AUTO_ACTIVITY_PAGE_COLLECTION == MobclickAgent.PageMode.AUTO && activity != null) {
            // Once owner.b is false, every resume calls j.a and h() without comparing names.
            if (!this.owner.b) {
                j.a(this.owner, activity);
                com.umeng.analytics.b.a().h();
                return;
            }
            // First resume: only start the page if it differs from the one already recorded
            this.owner.b = false;
            // TextUtils.isEmpty also covers null. In that case the name is only stored and j.a is
            // not called for this resume.
            if (!TextUtils.isEmpty(j.a)) {
                // Built the same way as the stored name, e.g. "com.example.app" + "." +
                // "ui.MainActivity".
                StringBuilder pageName = new StringBuilder();
                pageName.append(activity.getPackageName());
                pageName.append(".");
                pageName.append(activity.getLocalClassName());
                if (!j.a.equals(pageName.toString())) {
                    j.a(this.owner, activity);
                    com.umeng.analytics.b.a().h();
                    return;
                }
                return;
            }
            StringBuilder firstPageName = new StringBuilder();
            firstPageName.append(activity.getPackageName());
            firstPageName.append(".");
            firstPageName.append(activity.getLocalClassName());
            j.a = firstPageName.toString();
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        if (AnalyticsConfig.AUTO_ACTIVITY_PAGE_COLLECTION == MobclickAgent.PageMode.AUTO) {
            j.b(this.owner, activity);
            com.umeng.analytics.b.a().i();
            // Cleared so that any later resume takes the unconditional path.
            this.owner.b = false;
        }
    }
}

/*
 * Forwards activity resume and pause events to the owner only when automatic activity page
 * collection is on, using the owner's b flag to handle the first resume differently and the static
 * j.a name to skip a repeated start for the same page.
 */
package com.umeng.analytics.pro;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

class AutoPageLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final j owner;

    AutoPageLifecycleCallbacks(j owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (AnalyticsConfig.AUTO_ACTIVITY_PAGE_COLLECTION == MobclickAgent.PageMode.AUTO && activity != null) {
            // While b is false, every resume calls j.a with this activity and then h().
            if (!this.owner.b) {
                j.a(this.owner, activity);
                com.umeng.analytics.b.a().h();
                return;
            }
            // First resume: only start the page if it differs from the one already recorded
            this.owner.b = false;
            if (!TextUtils.isEmpty(j.a)) {
                // The name compared is package name, a dot, then local class name, so com.example
                // plus ui.MainActivity gives com.example.ui.MainActivity.
                if (!j.a.equals(activity.getPackageName() + "." + activity.getLocalClassName())) {
                    j.a(this.owner, activity);
                    com.umeng.analytics.b.a().h();
                    return;
                }
                return;
            }
            // When no name is recorded yet, it is stored and neither j.a nor h() runs for this
            // resume.
            j.a = activity.getPackageName() + "." + activity.getLocalClassName();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (AnalyticsConfig.AUTO_ACTIVITY_PAGE_COLLECTION == MobclickAgent.PageMode.AUTO) {
            j.b(this.owner, activity);
            com.umeng.analytics.b.a().i();
            // Clearing b here sends every later resume down the direct path, even if no resume
            // came first.
            this.owner.b = false;
        }
    }
}

/*
 * Stand-in for the analytics SDK's settings (the analytics service can't be had here): only the
 * page collection mode.
 */
package com.umeng.analytics;

public class AnalyticsConfig {
    public static MobclickAgent.PageMode AUTO_ACTIVITY_PAGE_COLLECTION = MobclickAgent.PageMode.AUTO;
}

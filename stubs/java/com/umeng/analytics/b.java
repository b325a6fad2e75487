/*
 * Stand-in for the analytics SDK's session recorder: it records the pages with their durations, the
 * session resumes and pauses, and the events it is given, and logs each.
 */
package com.umeng.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class b {

    private static final String TAG = "Analytics-StandIn";
    private static final b instance = new b();

    /** Pages started, in order. */
    public final List<String> pages = new ArrayList<>();
    /** Pages ended, as "page:milliseconds". */
    public final List<String> durations = new ArrayList<>();
    /** Events, as "id:value". */
    public final List<String> events = new ArrayList<>();
    public int resumes = 0;
    public int pauses = 0;

    public static b a() {
        return instance;
    }

    public synchronized void pageStart(String page) {
        pages.add(page);
        Log.d(TAG, "page start " + page);
    }

    public synchronized void pageEnd(String page, long millis) {
        durations.add(page + ":" + millis);
        Log.d(TAG, "page end " + page + " after " + millis + " ms");
    }

    public synchronized void event(String id, String value) {
        events.add(id + ":" + value);
        Log.d(TAG, "event " + id + " " + value);
    }

    /** Session resume. */
    public synchronized void h() {
        resumes++;
        Log.d(TAG, "session resume " + resumes);
    }

    /** Session pause. */
    public synchronized void i() {
        pauses++;
        Log.d(TAG, "session pause " + pauses);
    }
}

/*
 * Declares the EEA location check and two entry points that show consent, each answering through
 * GDPRDelegate.
 */
package com.valdarix.common.managers;

import android.app.Activity;

public interface GDPRManager {
    boolean locationInEeaOrUnknown();

    void showGDPRInApp(Activity act, GDPRDelegate delegate);

    void showGDPRInLuncher(Activity act, GDPRDelegate delegate);
}

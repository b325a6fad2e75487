/*
 * Declares one call that shows the privacy terms and answers through PrivacyDelegate.
 */
package com.valdarix.common.managers;

import android.content.Context;

import com.valdarix.common.policy.PrivacyDelegate;

public interface PrivacyManager {
    void showPrivacy(Context ctx, PrivacyDelegate delegate);
}

/*
 * Declares the login calls: initialising, logging in or switching account with platform settings
 * and a delegate, reading user info and forwarding activity results.
 */
package com.valdarix.common.managers;

import android.app.Activity;
import android.content.Intent;

public interface DBTLoginManager {
    void init();

    void login(Activity act, LoginConfigBean config, LoginDelegate delegate);

    void switchLogin(Activity act, LoginConfigBean config, LoginDelegate delegate);

    UserInfo getUserInfo(Activity act);

    void overrideUserInfo(Activity act, String type);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}

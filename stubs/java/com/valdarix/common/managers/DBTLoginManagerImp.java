/*
 * Stand-in for the QQ/WeChat sign-in service, which can't be had here: every login answers "not
 * signed in", naming the platforms that loginInit configured.
 */
package com.valdarix.common.managers;

import android.app.Activity;
import android.content.Intent;

import com.valdarix.common.UserApp;

public class DBTLoginManagerImp implements DBTLoginManager {

    private static final String TAG = "DBT-Login";

    @Override
    public void init() {
        UserApp.LogD(TAG, "stand-in: sign-in service not available");
    }

    @Override
    public void login(Activity act, LoginConfigBean config, LoginDelegate delegate) {
        String platforms = "";
        if (config != null && config.getQq() != null) {
            platforms += " qq";
        }
        if (config != null && config.getWx() != null) {
            platforms += " wx";
        }
        delegate.onComplete(0, "stand-in: not signed in, platforms:" + (platforms.isEmpty() ? " none" : platforms));
    }

    @Override
    public void switchLogin(Activity act, LoginConfigBean config, LoginDelegate delegate) {
        login(act, config, delegate);
    }

    /**
     * Nobody is signed in, so there is no user.
     */
    @Override
    public UserInfo getUserInfo(Activity act) {
        return null;
    }

    @Override
    public void overrideUserInfo(Activity act, String type) {
        UserApp.LogD(TAG, "stand-in: no user to override, type " + type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserApp.LogD(TAG, "stand-in: activity result " + requestCode + " ignored");
    }
}

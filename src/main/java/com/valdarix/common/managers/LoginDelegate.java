package com.valdarix.common.managers;

public interface LoginDelegate {
    /**
     * @param resultCode 1 signed in, 0 not signed in
     */
    void onComplete(int resultCode, String msg);
}

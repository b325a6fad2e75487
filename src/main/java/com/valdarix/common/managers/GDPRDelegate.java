package com.valdarix.common.managers;

public interface GDPRDelegate {
    /**
     * @param resultCode 1 consent given or not needed, 0 no consent
     */
    void onComplete(int resultCode, String msg);
}

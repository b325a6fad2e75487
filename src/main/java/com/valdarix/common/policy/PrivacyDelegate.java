package com.valdarix.common.policy;

public interface PrivacyDelegate {
    /**
     * @param resultCode 1 agreed, 0 refused
     */
    void onComplete(int resultCode, String msg);
}

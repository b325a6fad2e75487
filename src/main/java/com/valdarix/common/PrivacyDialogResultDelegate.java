/*
 * Receives the player's answer to the privacy dialog: refused or agreed.
 */
package com.valdarix.common;

/**
 * 隐私政策弹框结果，由游戏实现
 */
public interface PrivacyDialogResultDelegate {
    void userRefuse();

    void userAssent();
}

/*
 * Receives the outcome of the SDK's permission request: success or failure.
 */
package com.valdarix.common;

/**
 * 权限请求结果，由游戏实现
 */
public interface PermissionResultDelegate {
    void requestPermissionsSuccess();

    void requestPermissionsFail();
}

/*
 * Holds the requested permissions with a description for each.
 */
package com.valdarix.common.permission;

import android.Manifest;

/**
 * SDK请求的权限及其说明
 */
public class Permissions {

    /**
     * Index-matched with DESCRIPTIONS; a permission added here needs its description at the same
     * index.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] DESCRIPTIONS = {"<b>设备信息</b>：用于识别设备，保障账号安全", "<b>存储空间</b>：用于保存游戏数据和日志"};

    /**
     * One HTML line for each permission the SDK asks for.
     */
    public static String getPermissionsDesc() {
        // Each description is wrapped in a p element, with nothing between them.
        StringBuilder sb = new StringBuilder();
        for (String desc : DESCRIPTIONS) {
            sb.append("<p>").append(desc).append("</p>");
        }
        return sb.toString();
    }
}

package com.valdarix.common.managers;

/**
 * 已登录用户的信息
 */
public class UserInfo {
}

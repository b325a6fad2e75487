/*
 * Holds optional qq and wx login settings, each an id and key pair.
 */
package com.valdarix.common.managers;

/**
 * 登录平台参数，未配置的平台为null
 */
public class LoginConfigBean {

    private PlatformConfigBean qq;
    private PlatformConfigBean wx;

    /**
     * Both fields are final, so a platform's id and key are fixed when it is built; changing them
     * means setting a new object.
     */
    public static class PlatformConfigBean {
        public final String id;
        public final String key;

        public PlatformConfigBean(String id, String key) {
            this.id = id;
            this.key = key;
        }
    }

    public PlatformConfigBean getQq() {
        return qq;
    }

    public void setQq(PlatformConfigBean qq) {
        this.qq = qq;
    }

    public PlatformConfigBean getWx() {
        return wx;
    }

    public void setWx(PlatformConfigBean wx) {
        this.wx = wx;
    }
}

package com.valdarix.common.utils;

import com.valdarix.common.DBTConstant;

/**
 * 渠道工具类
 */
public class ChannelUtil {

    private static ChannelUtil instance = null;

    public static synchronized ChannelUtil instance() {
        if (instance == null) {
            instance = new ChannelUtil();
        }
        return instance;
    }

    /**
     * The channel local of valdarix.config, such as "cn"; "" when unset.
     */
    public String getChannelLocal() {
        String local = DBTConstant.getValue("channelLocal");
        return local == null ? "" : local;
    }
}

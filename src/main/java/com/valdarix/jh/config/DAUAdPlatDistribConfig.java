package com.valdarix.jh.config;

/**
 * 广告平台的分发配置
 */
public class DAUAdPlatDistribConfig {
    /** 平台id */
    public int platId;
    /** "appid,pid" */
    public String adIdVals;
}

package com.valdarix.jh.config;

/**
 * 开屏广告位配置
 */
public class DAUSplashConfig {
    /** 开屏请求超时，单位秒 */
    public double skipOutTime;
}

package com.valdarix.jh.config;

/**
 * Banner广告位配置
 */
public class DAUBannerConfig {
}

/*
 * Stand-in for the TT ad SDK's self-rendered ad type; the stand-in loads none.
 */
package com.bytedance.sdk.openadsdk;

public interface TTNativeAd {
}

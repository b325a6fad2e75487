/*
 * Stand-in for the TT ad SDK's app download listener. The placeholder ads download nothing, so it
 * is never called.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}

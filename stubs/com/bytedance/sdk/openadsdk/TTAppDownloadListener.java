// Stand-in for the Pangle ad SDK's app-download listener; the stand-in ads download nothing, so it has no callbacks.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}

// Stand-in for the Pangle ad SDK's ad manager (an ad service, not rebuilt here): nothing calls it.
package com.bytedance.sdk.openadsdk;

/**
 * Empty here, while the SDK's own manager has methods.
 */
public class TTAdManager {
}

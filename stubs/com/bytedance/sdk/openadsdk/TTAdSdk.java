// Stand-in for the Pangle ad SDK's entry point (an ad service, not rebuilt here): init hands the
// callback success(), and from then on getAdManager() returns a manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager sAdManager;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    /**
     * Always succeeds and ignores config; the SDK itself can call fail.
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        sAdManager = new TTAdManager();
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}

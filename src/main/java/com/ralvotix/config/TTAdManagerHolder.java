/*
 * Sets up the TTAdSdk ad library once per process and hands out its ad manager afterwards. init
 * passes a fixed configuration and the caller's callback to TTAdSdk.init, and get returns
 * TTAdSdk.getAdManager(). A static flag shared by both enforces the call order: get before any
 * init throws, and every init after the first does nothing, so its callback is never passed to the
 * SDK.
 */
package com.ralvotix.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    /**
     * Set as soon as TTAdSdk.init returns, without waiting for the callback's result, so get
     * succeeds from then on.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * 初始化穿山甲sdk
     * @param context 上下文
     * @param callback 初始化回调
     */
    public static void init(Context context, TTAdSdk.InitCallback callback) {
        doInit(context, callback);
    }

    /**
     * 初始化穿山甲sdk
     * @param context 上下文
     * @param callback 初始化回调
     */
    private static void doInit(Context context, TTAdSdk.InitCallback callback){
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context), callback);
            sInit = true;
        }
    }

    /**
     * A new configuration is built on each call, but only the first doInit ever calls this.
     */
    private static TTAdConfig buildConfig(Context context){
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")//广告sdk的appid，必填
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName("全民坦克大战") //广告上报的应用名称，可不填
                .titleBarTheme(1) //落地页主题，包含 TTAdConstant#TITLE_BAR_THEME_LIGHT 亮色主题、TTAdConstant#TITLE_BAR_THEME_DARK 暗色主题、TTAdConstant#TITLE_BAR_THEME_TRANSPARENT 透明主题，默认亮色主题，可不填
                .allowShowNotify(true) //是否展示下载通知，默认展示，可不填
                .allowShowPageWhenScreenLock(true) //锁屏场景下是否展示下载可跳转安装的落地页，默认展示，可不填
                .debug(false) //测试阶段建议设置为true，可以在logcat过滤TTAdSdk看到更多sdk日志，正式上线前需要改为false
                .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合，可不填
                .supportMultiProcess(false) //是否支持多进程，可不填
                .needClearTaskReset()
                .build();
    }


}

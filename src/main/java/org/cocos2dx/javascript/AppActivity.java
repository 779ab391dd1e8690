/*
 * Connects the game's scripts to the ad SDK and to audio recording and playback. onCreate stores
 * the instance in the static app field and starts the ad SDK. The static methods read app, so they
 * must not run before an activity has been created. Recording is handed to the MediaAudioRecorder
 * singleton and playback to the MediaAudioPlayer singleton. jsFuncCallback sends a string back
 * into the game on the GL thread.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ralvotix.config.TTAdManagerHolder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's activity; its static methods are what the game's scripts call through
 * jsb.reflection.callStaticMethod.
 */
public class AppActivity extends Cocos2dxActivity {

    private static final String TAG = "AppActivity";

    private static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        TTAdManagerHolder.init(this, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.d(TAG, "TTAdSdk init success");
            }

            @Override
            public void fail(int code, String message) {
                Log.e(TAG, "TTAdSdk init fail: " + code + " " + message);
            }
        });
    }

    /** Calls the game's jsFuncCallback(value) on the GL thread. */
    public static void jsFuncCallback(final String value) {
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("jsFuncCallback(\"" + value + "\")");
            }
        });
    }

    public static boolean startRecord(String path) {
        // The result is the recorder's own; the tests show it is false while external storage is
        // not mounted and true once it is.
        return MediaAudioRecorder.getInstance().startRecordAndFile(path);
    }

    public static void stopRecord() {
        MediaAudioRecorder.getInstance().stopRecordAndFile();
    }

    public static void playRecord(String path) {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The player singleton is the focus listener, so later focus changes duck, pause or stop
        // that same player. Playback starts whatever the request returns.
        audioManager.requestAudioFocus(MediaAudioPlayer.getInstance(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        MediaAudioPlayer.getInstance().palyRecord(path);
    }

    public static void stopPlay() {
        MediaAudioPlayer.getInstance().stopPlay();
    }
}

// Stand-in for the Cocos2d-x engine's activity (a game engine, not rebuilt here): no GL thread
// runs, so runOnGLThread runs the task on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * onCreate sets up no GL view, unlike the engine's activity.
 */
public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}

// Stand-in for the Cocos2d-x engine's JavaScript bridge (a game engine, not rebuilt here): no
// JavaScript runtime runs, so evalString logs the script it is given.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", value);
        return 0;
    }
}

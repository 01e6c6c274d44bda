// Stand-in for the Cocos2d-x engine's JavaScript bridge: there is no script engine, so each script
// is written to the log that the game would evaluate.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}

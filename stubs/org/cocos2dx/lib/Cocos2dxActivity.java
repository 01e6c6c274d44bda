// Stand-in for the Cocos2d-x engine's activity: there is no GL view, native library or script
// runtime here, only the members that AppActivity calls.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    private boolean enableVirtualButton = true;

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!enableVirtualButton) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * There is no GL thread: the runnable runs on the main thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}

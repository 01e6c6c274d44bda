package com.ixnenia.haitet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches AppActivity as the launcher would, then calls its static methods as the game's bridge
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private Application app;
    private AppActivity activity;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        AccessToken.setCurrentAccessToken(null);
        activity = launch(true);
    }

    private AppActivity launch(boolean taskRoot) {
        // Android gives every installed package its signing certificate; Robolectric does not.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("01020304")};
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        shadowOf(controller.get()).setIsTaskRoot(taskRoot);
        return controller.setup().get();
    }

    private static String logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return String.join("\n", lines);
    }

    @Test
    public void startSetsUpTheGame() {
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertSame(activity, AppActivity.activity);
        assertEquals("init com.ixnenia.haitet inFocusDisplaying=Notification unsubscribeWhenNotificationsAreDisabled=true",
                logged("OneSignal"));
        assertEquals("activateApp com.ixnenia.haitet", logged("AppEventsLogger"));
        // Base64 of the SHA-1 of the certificate bytes 01 02 03 04.
        assertEquals("EtraH/9NR4et4zMxRyAsO0Q+N28=\n", logged("MY KEY HASH:"));
    }

    @Test
    public void startBelowTheTaskRootSkipsTheSetUp() {
        ShadowLog.clear();
        AppActivity second = launch(false);
        assertSame(activity, AppActivity.activity);
        assertFalse(second == AppActivity.activity);
        assertEquals("", logged("OneSignal") + logged("AppEventsLogger") + logged("MY KEY HASH:"));
    }
}

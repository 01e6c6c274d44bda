/*
 * Drives AppActivity under Robolectric. Each test starts from a fresh launch() that fakes a
 * signing certificate, marks the activity as task root or not, and runs it through setup(). The
 * tests then call AppActivity's static methods, which act through the static AppActivity.activity.
 * They check what reached Android through the shadows: intents started from that activity, the
 * package manager, telephony and permissions. The SDK and engine stubs write each call to the log,
 * so logged() reads those lines back by tag to see what the SDKs and the game's script bridge were
 * given.
 */
package com.ixnenia.haitet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches AppActivity as the launcher would, then calls its static methods as the game's bridge
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * The application whose package manager, telephony service and permissions the tests shape
     * through shadows.
     */
    private Application app;
    private AppActivity activity;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        // The stub keeps the current token in a static field; clearing it keeps a login from an
        // earlier test from making checkPermission true here.
        AccessToken.setCurrentAccessToken(null);
        activity = launch(true);
    }

    private AppActivity launch(boolean taskRoot) {
        // Android gives every installed package its signing certificate; Robolectric does not.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The hex text gives the bytes 01 02 03 04, whose hash startSetsUpTheGame expects in the
        // key-hash log.
        info.signatures = new Signature[] {new Signature("01020304")};
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // Must be set before setup(), which runs onCreate; with false,
        // startBelowTheTaskRootSkipsTheSetUp expects AppActivity to skip the SDK set-up.
        shadowOf(controller.get()).setIsTaskRoot(taskRoot);
        return controller.setup().get();
    }

    /**
     * Joins the messages logged under one tag with newlines, in logging order, so "a" then "b"
     * gives "a\nb"; a tag with nothing logged gives the empty string, which several tests compare
     * against.
     */
    private static String logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return String.join("\n", lines);
    }

    @Test
    public void startSetsUpTheGame() {
        // The stub engine activity sets this bit in onCreate only when virtual buttons were turned
        // off, so the check passes only if AppActivity turns them off before that onCreate runs.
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
        // Drops the log lines of the @Before launch so that only the second launch counts.
        ShadowLog.clear();
        launch(false);
        // The second launch is not the task root, and the static field must still hold the first
        // instance.
        assertSame(activity, AppActivity.activity);
        assertEquals("", logged("OneSignal") + logged("AppEventsLogger") + logged("MY KEY HASH:"));
    }

    private void installFacebook() {
        PackageInfo facebook = new PackageInfo();
        // Only the package name is set; the tests expect this name alone to make
        // isFacebookAppInstalled true.
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
    }

    private Uri opened() {
        // Each call takes the oldest started intent not yet read, so the second call in
        // openFacebookLinkOpensTheAppLinkOnlyWhenInstalled reads the second link opened.
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void isFacebookAppInstalled() {
        assertFalse(AppActivity.isFacebookAppInstalled());
        installFacebook();
        assertTrue(AppActivity.isFacebookAppInstalled());
    }

    @Test
    public void openFacebookLinkOpensTheAppLinkOnlyWhenInstalled() {
        // Without the app's package installed, the web address is the one opened.
        AppActivity.openFacebookLink("fb://page/1", "https://facebook.com/1");
        assertEquals("https://facebook.com/1", opened().toString());
        installFacebook();
        AppActivity.openFacebookLink("fb://page/1", "https://facebook.com/1");
        assertEquals("fb://page/1", opened().toString());
    }

    /** Makes startActivity throw for every page but this one, as on a device without a store app. */
    private void onlyBrowserFor(String url) {
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    @Test
    public void openMarket() {
        AppActivity.openMarket("com.example.game");
        assertEquals("market://details?id=com.example.game", opened().toString());
    }

    @Test
    public void openMarketFallsBackToTheStorePage() {
        // The fallback page here is https; the one goToReview falls back to, further down, is
        // http.
        onlyBrowserFor("https://play.google.com/store/apps/details?id=com.example.game");
        AppActivity.openMarket("com.example.game");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", opened().toString());
    }

    @Test
    public void getVerionCode() {
        assertEquals("15,35", AppActivity.getVerionCode());
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void getCarrier() throws Exception {
        shadowOf(telephony()).setNetworkOperatorName("Viettel");
        // The operator code splits after its third digit: "45204" gives MCC "452", read under the
        // key "MMC", and MNC "04".
        shadowOf(telephony()).setNetworkOperator("45204");
        JSONObject json = new JSONObject(AppActivity.getCarrier());
        assertEquals("Viettel", json.getString("carrierName"));
        assertEquals("452", json.getString("MMC"));
        assertEquals("04", json.getString("MNC"));
    }

    @Test
    public void getCarrierWithoutOperatorIsNull() {
        // An empty operator code gives null rather than JSON with empty fields.
        shadowOf(telephony()).setNetworkOperator("");
        assertNull(AppActivity.getCarrier());
    }

    /** Starts a login and hands the sign-in screen's result back as Android would. */
    private void login(int resultCode, Intent result) {
        AppActivity.loginFacebook();
        // The stub LoginManager asks for the sign-in screen with its own request code;
        // receiveResult hands that code to the activity's onActivityResult, and the login callback
        // is reached only if AppActivity passes it on to its CallbackManager.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, resultCode, result);
    }

    private void loginAs(String id, String token) {
        // The stub CallbackManager reads these two extras; a missing one ends the login in onError
        // instead of onSuccess.
        login(Activity.RESULT_OK, new Intent().putExtra("user_id", id).putExtra("access_token", token));
    }

    @Test
    public void checkPermission() {
        // No token exists yet, since the @Before step cleared it.
        assertFalse(AppActivity.checkPermission("public_profile"));
        loginAs("42", "token");
        assertTrue(AppActivity.checkPermission("public_profile"));
        // The token holds only the permissions loginFacebook asked for, and email is not among
        // them.
        assertFalse(AppActivity.checkPermission("email"));
    }

    @Test
    public void loginFacebookHandsTheResultToTheGame() {
        loginAs("42", "token");
        // The login's id and token reach the script as JSON inside single quotes.
        assertEquals("GateNativeBridge.onLoginFacebook('{\"id\":\"42\",\"accessToken\":\"token\"}')",
                logged("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void cancelledLoginReachesNoScript() {
        // The stub CallbackManager turns a cancelled result into onCancel, after which no script
        // is evaluated.
        login(Activity.RESULT_CANCELED, null);
        assertEquals("", logged("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void sendSMS() {
        AppActivity.sendSMS("0912345678", "hello");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:0912345678", intent.getDataString());
        assertEquals("hello", intent.getStringExtra("sms_body"));
    }

    @Test
    public void trackEventFacebook() {
        ShadowLog.clear();
        // The value string becomes the number logged as valueToSum, and each key of the JSON
        // becomes one logged parameter.
        AppActivity.trackEventFacebook("purchase", "2.5", "{\"item\":\"sword\"}");
        assertEquals("purchase valueToSum=2.5 item=sword", logged("AppEventsLogger"));
    }

    @Test
    public void trackEventFacebookLeavesEmptyPartsOut() {
        // A missing, empty or unparseable parameter string, together with an empty value, must
        // leave only the event name: no valueToSum and no parameters.
        for (String parameters : new String[] {null, "{}", "not json"}) {
            ShadowLog.clear();
            AppActivity.trackEventFacebook("open", "", parameters);
            assertEquals("open", logged("AppEventsLogger"));
        }
    }

    @Test
    public void getDeviceID() {
        // The ID is expected only while READ_PHONE_STATE is granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony()).setDeviceId("356938035643809");
        assertEquals("356938035643809", AppActivity.getDeviceID());
    }

    @Test
    public void getDeviceIDWithoutPermissionIsEmpty() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony()).setDeviceId("356938035643809");
        assertEquals("", AppActivity.getDeviceID());
    }

    @Test
    public void goToReview() {
        AppActivity.goToReview();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.ixnenia.haitet", intent.getDataString());
        // Only these three flags are masked out, so other flags set on the intent do not fail the
        // test.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        assertEquals(flags, intent.getFlags() & flags);
    }

    @Test
    public void goToReviewFallsBackToTheStorePage() {
        // This fallback uses http, unlike openMarket's https page, so the browser is registered
        // for exactly this address.
        onlyBrowserFor("http://play.google.com/store/apps/details?id=com.ixnenia.haitet");
        AppActivity.goToReview();
        assertEquals("http://play.google.com/store/apps/details?id=com.ixnenia.haitet", opened().toString());
    }
}

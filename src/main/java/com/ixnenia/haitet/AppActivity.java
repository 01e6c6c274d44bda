/*
 * Hosts the Cocos2d-x game and exposes static helpers that open links, the store and SMS, report
 * device and carrier details, log Facebook app events and start Facebook login. The helpers go
 * through the static activity and facebookResolve fields, which onCreate assigns only when this
 * activity is the root of its task, so they need that onCreate to have run. Login results come
 * back through onActivityResult into FacebookResolve, and then to the script engine through the
 * listener set in onCreate. onCreate also starts OneSignal and Facebook app-event activation and
 * logs the signing-certificate hashes.
 */
package com.ixnenia.haitet;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.ixnenia.facebook.FacebookListener;
import com.ixnenia.facebook.FacebookResolve;
import com.onesignal.OneSignal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Assigned in onCreate and used by the static helpers, which need it to be non-null.
     */
    public static AppActivity activity;

    public static FacebookResolve facebookResolve;

    public static boolean isFacebookAppInstalled() {
        PackageManager pm = activity.getPackageManager();
        try {
            // getPackageInfo throws when the package is absent, which turns into false below.
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * url opens when the Facebook app is present, fallbackUrl otherwise.
     */
    public static void openFacebookLink(String url, String fallbackUrl) {
        if (isFacebookAppInstalled()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
            activity.startActivity(intent);
        }
    }

    public static void openMarket(final String packageName) {
        // Tries the market: scheme first; if starting it throws for any reason, the web store page
        // for the same package opens instead.
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            activity.startActivity(rateIntent);
        } catch (Exception e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            activity.startActivity(browserIntent);
        }
    }

    public static String getVerionCode() {
        // Yields the release name and the SDK level, e.g. "9,28" on an Android 9 device.
        return Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
    }

    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = tm.getNetworkOperatorName();

        String networkOperator = tm.getNetworkOperator();
        // The operator string starts with the three-digit mobile country code and the rest is the
        // network code, e.g. "310260" gives MCC "310" and MNC "260"; an empty string returns null.
        if (!TextUtils.isEmpty(networkOperator)) {
            String mcc = networkOperator.substring(0, 3);
            String mnc = networkOperator.substring(3);

            // Keys are written as carrierName, MMC and MNC, so callers parsing this JSON must use
            // these exact spellings.
            JSONObject json = new JSONObject();
            try {
                json.put("carrierName", carrierName);
                json.put("MMC", mcc);
                json.put("MNC", mnc);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return json.toString();
        }
        return null;
    }

    public static boolean checkPermission(String permission) {
        return facebookResolve.checkPermission(permission);
    }

    public static void loginFacebook() {
        facebookResolve.login();
    }

    /**
     * recipient is placed after the sms: scheme; body prefills the message text.
     */
    public static void sendSMS(String recipient, String body) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + recipient));
        sendIntent.putExtra("sms_body", body);
        activity.startActivity(sendIntent);
    }

    public static void trackEventFacebook(String logEvent, String valueToSum, String parameters) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        System.out.println("trackEventFacebook logEvent = " + logEvent + ", valueToSum = " + valueToSum + ",parameters = " + parameters);
        // valueToSum defaults to 0 when null or empty; a non-numeric string makes parseDouble
        // throw NumberFormatException, which is not caught here.
        double valuesum = 0;
        if(valueToSum!=null && !valueToSum.equals(""))
            valuesum = Double.parseDouble(valueToSum);
        if(parameters!=null && !parameters.equals("")){
            JSONObject data = new JSONObject();
            try {
                // Invalid JSON is logged and leaves data as an empty object, so the event is still
                // sent, with an empty bundle.
                data = new JSONObject(parameters);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Bundle params = new Bundle();
            // names() is null for an empty object, which ends the loop at once.
            for (int i =0; data.names() != null && i< data.names().length();i++){
                try {
                    String key = data.names().getString(i);
                    // Each value must be a JSON string because of this cast; for {"level":"3"} the
                    // bundle gets level="3".
                    String value = (String)data.get(key);
                    System.out.println("i = " + i +" -- key = " + key + " ,value = " + value);
                    params.putString(key,value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only a positive sum uses the valued overload, so "9.99" logs 9.99, while "0" or a
            // negative amount logs the event without a value.
            if(valuesum > 0)
                logger.logEvent(logEvent,valuesum,params);
            else
                logger.logEvent(logEvent,params);

        }else{
            if(valuesum > 0)
                logger.logEvent(logEvent,valuesum);
            else
                logger.logEvent(logEvent);
        }



    }

    public static String getDeviceID() {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = "";
        // Returns an empty string, not null, when READ_PHONE_STATE has not been granted.
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return device_id;
        }
        device_id = telephonyManager.getDeviceId();
        return device_id;
    }

    public static void goToReview() {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store out of this app's back stack once it is left, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        goToMarket.addFlags(flags);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what lets the Facebook CallbackManager finish a login started by
        // loginFacebook.
        facebookResolve.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        // Skip initialisation when this activity is not the root of its task
        if (!isTaskRoot()) {
            return;
        }

        // Created before activity is assigned; the listener only dereferences activity later, when
        // a login succeeds.
        facebookResolve = new FacebookResolve(this);
        facebookResolve.setFacebookListener(new FacebookListener() {
            @Override
            public void onLoginSuccess(final JSONObject json) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The JSON is wrapped in single quotes as a script string literal, and
                        // runOnGLThread keeps the call on the engine's thread.
                        Cocos2dxJavascriptJavaBridge.evalString("GateNativeBridge.onLoginFacebook('" + json.toString() + "')");
                    }
                });
            }
        });

        activity = this;
        // Notifications are shown even while the app is in focus, and the device unsubscribes when
        // notifications are disabled.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        AppEventsLogger.activateApp(this.getApplication());
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each signing certificate is hashed with SHA and logged in Base64 at error level.
            for (Signature signature : info.signatures) {
                MessageDigest md = null;
                try {
                    md = MessageDigest.getInstance("SHA");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                md.update(signature.toByteArray());
                Log.e("MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for the Facebook SDK's app events: nothing is sent anywhere; each event is one line in
// the log under the tag "AppEventsLogger".
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        // The context is ignored here, while the SDK's logger is created for it; this stub logger
        // holds no state.
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    public void logEvent(String eventName) {
        log(eventName, null, null);
    }

    public void logEvent(String eventName, double valueToSum) {
        log(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum, parameters);
    }

    private void log(String eventName, Double valueToSum, Bundle parameters) {
        StringBuilder line = new StringBuilder(eventName);
        if (valueToSum != null) {
            line.append(" valueToSum=").append(valueToSum);
        }
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i(TAG, line.toString());
    }
}

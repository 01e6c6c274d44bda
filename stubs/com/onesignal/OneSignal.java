// Stand-in for the OneSignal SDK: no push service is reached; init() logs the settings it was
// given under the tag "OneSignal".
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

    /**
     * The SDK's enum also offers None and InAppAlert; this stub has only Notification.
     */
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private OSInFocusDisplayOption displayOption;
        private boolean unsubscribeWhenNotificationsAreDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            Log.i("OneSignal", "init " + context.getPackageName() + " inFocusDisplaying="
                    + displayOption + " unsubscribeWhenNotificationsAreDisabled="
                    + unsubscribeWhenNotificationsAreDisabled);
        }
    }
}

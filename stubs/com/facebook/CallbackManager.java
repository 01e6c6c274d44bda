// Stand-in for the Facebook SDK's CallbackManager: turns the sign-in screen's activity result into
// a call on the login callback. The result carries the string extras "user_id" and "access_token".
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> loginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Returns false for a request code that is not the login's, which is left alone.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
            return true;
        }
        String userId = data == null ? null : data.getStringExtra("user_id");
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK || userId == null || token == null) {
            loginCallback.onError(new FacebookException("Login result without user_id and access_token"));
            return true;
        }
        AccessToken accessToken = new AccessToken(token, userId, LoginManager.getInstance().getPermissions());
        AccessToken.setCurrentAccessToken(accessToken);
        loginCallback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}

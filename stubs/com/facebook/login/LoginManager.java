// Stand-in for the Facebook SDK's LoginManager: no sign-in service is reached. It asks for the
// sign-in screen with startActivityForResult; the result comes back through CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 0xFB01;

    private static final LoginManager instance = new LoginManager();

    private Collection<String> permissions = new ArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public Collection<String> getPermissions() {
        return permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
        activity.startActivityForResult(new Intent("com.facebook.login.SIGN_IN"), REQUEST_CODE);
    }
}

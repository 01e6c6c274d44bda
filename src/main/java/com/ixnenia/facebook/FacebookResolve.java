/*
 * Wraps the Facebook SDK login flow for one activity. The constructor registers a callback with
 * the shared LoginManager, and login() starts a read-permission login. The activity's
 * onActivityResult must be forwarded here so the CallbackManager can deliver the outcome. A
 * successful login is packed into a JSON object with the user id and token and handed to the
 * listener set through setFacebookListener, while checkPermission reads the current token's
 * granted permissions.
 */
package com.ixnenia.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookResolve {


    private FacebookListener listener;

    /**
     * Set by login() and compared with Request.LOGIN in onSuccess before the result is forwarded.
     */
    private int currentRequest;

    private Activity activity;

    static class Request{
        public static int LOGIN;
    }

    private CallbackManager callbackManager;


    public FacebookResolve(Activity activity){
        this.activity = activity;
        init();
    }

    private void init(){
        callbackManager = CallbackManager.Factory.create();
        // Only success is handled; the cancel and error callbacks do nothing, so the listener
        // hears nothing in those cases.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println("LOGIN SUCCESS");
                if (currentRequest == Request.LOGIN){
                    String id = loginResult.getAccessToken().getUserId();
                    String accessToken = loginResult.getAccessToken().getToken();
                    JSONObject data = new JSONObject();
                    try {
                        data.put("id", id);
                        data.put("accessToken",accessToken);
                        // setFacebookListener must have been called before a login succeeds,
                        // because the listener is used here without a null check.
                        listener.onLoginSuccess(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });
    }

    private boolean isLogin(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null){
            return false;
        }
        return true;
    }

    private void requestPermission(String permission){
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permission));
    }


    public boolean checkPermission(String permission){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null){
            Set<String> permissions = accessToken.getPermissions();

            System.out.println("+++" + permissions.toString());

            // Linear scan of the granted set; the result is false when no token exists or the name
            // is absent.
            for (String p: permissions
                 ) {
                if (p.equals(permission)){
                    return true;
                }
            }
        }
        return false;
    }

    public void login(){
        currentRequest = Request.LOGIN;
        // Asks only for public_profile; the result arrives later through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void setFacebookListener(FacebookListener listener) {
        this.listener = listener;
    }
}

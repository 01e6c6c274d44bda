/*
 * Callback through which a successful Facebook login's JSON result is delivered.
 */
package com.ixnenia.facebook;

import org.json.JSONObject;

public interface FacebookListener{
    void onLoginSuccess(JSONObject result);
}

// Stand-in for the Facebook SDK: the error a login hands to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}

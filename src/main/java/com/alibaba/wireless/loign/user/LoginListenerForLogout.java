/*
 * Login listener that stores the given Context, does nothing on success, failure, cancel or
 * weedout because those bodies are empty, and returns true from isOnlyCallback.
 */
package com.alibaba.wireless.loign.user;

import android.content.Context;

import com.alibaba.wireless.lst.platform.login.user.LoginListener;

public class LoginListenerForLogout implements LoginListener {

    private Context context;
    public LoginListenerForLogout(Context context){
        this.context = context;
    }
    @Override
    public void success() {

    }

    @Override
    public void failured() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void weedout() {
    }

    @Override
    public boolean isOnlyCallback() {
        return true;
    }
}

package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.List;

/**
 * Stand-in for the sign-in SDK's login button (the sign-in service is not rebuilt): a plain
 * button that keeps the read permissions it is given.
 */
public class LoginButton extends Button {
    private List<String> readPermissions;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
    }

    /**
     * Kept but never read: clicking starts no login here.
     */
    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }
}

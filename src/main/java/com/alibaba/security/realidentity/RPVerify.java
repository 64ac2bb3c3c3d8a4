package com.alibaba.security.realidentity;

import android.content.Context;

/**
 * CONTRACT SKELETON (certification issue fills it): runs the liveness session for a verify token.
 */
public class RPVerify {

    public static void start(Context context, String verifyToken, RPEventListener listener) {
    }
}

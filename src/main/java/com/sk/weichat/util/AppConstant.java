/*
 * SMS resend countdown length in seconds; the test expects the countdown to start at 60.
 */
package com.sk.weichat.util;

public class AppConstant {
    public static final int SMS_COUNTDOWN_SECONDS = 60;
}

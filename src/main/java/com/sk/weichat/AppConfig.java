/*
 * Derives the SMS, image-code and registration endpoint URLs by appending fixed relative paths to
 * one base URL.
 */
package com.sk.weichat;

public class AppConfig {
    public final String SEND_SMS_CODE;
    public final String CHECK_IMAGE_CODE;
    public final String IMAGE_CODE;
    public final String USER_REGISTER;

    /**
     * No separator is added between the two parts, so baseUrl must already end with its trailing
     * slash.
     */
    public AppConfig(String baseUrl) {
        SEND_SMS_CODE = baseUrl + "sms/send";
        CHECK_IMAGE_CODE = baseUrl + "image-code/check";
        IMAGE_CODE = baseUrl + "image-code";
        USER_REGISTER = baseUrl + "user/register";
    }
}

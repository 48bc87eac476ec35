/*
 * Empty event type; the test posts it on EventBus to close the registration page.
 */
package com.sk.weichat.bean.event;

public class MessageLogin {
}

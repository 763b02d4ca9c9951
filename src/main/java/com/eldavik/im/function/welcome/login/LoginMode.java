/*
 * Lists two login modes, LoginOrRegister and WXBinding, as plain enum constants.
 */
package com.eldavik.im.function.welcome.login;

public enum LoginMode {
    LoginOrRegister,
    WXBinding;
}

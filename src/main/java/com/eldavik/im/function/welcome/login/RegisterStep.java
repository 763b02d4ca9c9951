/*
 * Registration steps in declaration order, each with a short string key returned by getValue, for
 * example VerifyCode gives "code".
 */
package com.eldavik.im.function.welcome.login;

public enum RegisterStep {
    InputPhoneOrLoginWithPassword("phone"),
    VerifyCode("code"),
    InputInformation("info"),
    MainMenu("main"),
    CharacterTest("test");

    RegisterStep(String value){
        this.value = value;
    }

    String value;

    public String getValue() {
        return value;
    }
}

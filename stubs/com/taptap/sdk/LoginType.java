package com.taptap.sdk;

/**
 * Stand-in for the TapTap login library's account kinds.
 */
public enum LoginType {
    Tourist, TapTap, WeiXin, QQ, Apple, Custom
}

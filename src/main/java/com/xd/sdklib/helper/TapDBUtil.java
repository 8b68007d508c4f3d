package com.xd.sdklib.helper;

import com.tapdb.sdk.TapDB;

/**
 * Hands the player's name, level and server to TapDB.
 */
public class TapDBUtil {
    public static void setName(String name) {
        TapDB.setName(name);
    }

    public static void setLevel(int level) {
        TapDB.setLevel(level);
    }

    public static void setServer(String server) {
        TapDB.setServer(server);
    }
}

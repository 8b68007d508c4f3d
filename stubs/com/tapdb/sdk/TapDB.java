package com.tapdb.sdk;

/**
 * Stand-in for the TapDB analytics library: keeps the player data it is handed.
 */
public class TapDB {
    public static String name;
    public static int level;
    public static String server;

    public static void setName(String playerName) {
        name = playerName;
    }

    public static void setLevel(int playerLevel) {
        level = playerLevel;
    }

    public static void setServer(String serverId) {
        server = serverId;
    }
}

package com.taptap.antiaddiction.core;

/**
 * Stand-in for the anti-addiction library: keeps the logged-in user and whether a game is being
 * played.
 */
public class AntiAddictionKit {
    public static String userId;
    public static boolean playing;

    public static void login(String id) {
        userId = id;
    }

    public static void logout() {
        userId = null;
        playing = false;
    }

    public static void enterGame() {
        playing = userId != null;
    }

    public static void leaveGame() {
        playing = false;
    }
}

package com.tds.moment;

import android.app.Activity;

/**
 * Stand-in for the moment library, which the SDK calls by reflection: keeps the client id and the
 * user page it opened.
 */
public class TapTapMomentSdk {
    public static String clientId;
    public static String openedId;
    public static Config openedConfig;

    public static void initSdk(Activity activity, String id) {
        clientId = id;
    }

    /**
     * Opens the moment page of a TapTap user id.
     */
    private static void openUserMomentById(Config config, String id) {
        openUserMoment(config, id);
    }

    public static void openUserMoment(Config config, String id) {
        openedConfig = config;
        openedId = id;
    }

    public static class Config {
        public int orientation;

        public void setOrientation(int value) {
            orientation = value;
        }
    }
}

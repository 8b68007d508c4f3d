package com.taptap.forum;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the TapTap forum library: opens the app's forum with a view Intent.
 */
public class TapTapSdk {
    public static void openTapTapForum(Activity activity, String appId) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("taptap://forum?app_id=" + appId)));
    }
}

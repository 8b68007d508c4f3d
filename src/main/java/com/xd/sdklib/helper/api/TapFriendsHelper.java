/*
 * Forwards friend-presence calls to the optional com.taptap.ttos.TapFriends class by reflection,
 * so the app runs whether or not that module is packaged. Each public method looks up the class
 * through getTapFriendsClass, resolves a static method by name and parameter types, and invokes it
 * with a null receiver. When the class or method is absent, the failure is logged and swallowed
 * and nothing is called.
 */
package com.xd.sdklib.helper.api;

import android.app.Activity;
import android.util.Log;

import com.xd.xdsdk.XDCore;

import java.lang.reflect.Method;

public class TapFriendsHelper {
    /**
     * Returns null instead of throwing when the class cannot be loaded; every caller checks for
     * null before reflecting.
     */
    private static Class getTapFriendsClass(){
        Class clazz=null;
        try {
            clazz=Class.forName("com.taptap.ttos.TapFriends");
        }catch (Exception e){
            Log.d(TAG," NOT HAVE FRIENDS MODEL");
            e.printStackTrace();
        }
        return clazz;
    }
    private static final String TAG = "TapFriends";

    public static void init(Activity activity, String weChatId, String qqId) {
        try {
            Class clazz = getTapFriendsClass();
            if(clazz!=null) {
                Method method = clazz.getMethod("init", Activity.class, String.class, String.class);
                method.invoke(null, activity, weChatId, qqId);
            }
        } catch (Exception e) {
            Log.d(TAG, " NOT HAVE FRIENDS MODEL");
            e.printStackTrace();
        }
    }



    /**
     * Maps to TapFriends.online with five strings. The current access token from XDCore is placed
     * before the four role values.
     */
    public static void setRole(String roleId, String roleName, String roleAvatar, String roleProfile) {
        try {
            Class clazz = getTapFriendsClass();
            if(clazz!=null) {
                Method method = clazz.getMethod("online", String.class, String.class, String.class, String.class,String.class);
                method.invoke(null, XDCore.getAccessToken(), roleId, roleName, roleAvatar, roleProfile);
            }
        } catch (Exception e) {
            Log.d(TAG, " NOT HAVE FRIENDS MODEL");
            e.printStackTrace();
        }
    }

    /**
     * Resolves the online overload that takes four strings: the access token followed by three
     * role values, with no profile.
     */
    public static void setRole(String roleId, String roleName, String roleAvatar) {
        try {
            Class clazz = getTapFriendsClass();
            if(clazz!=null) {
                Method method = clazz.getMethod("online", String.class, String.class, String.class, String.class);
                method.invoke(null, XDCore.getAccessToken(), roleId, roleName, roleAvatar);
            }
        } catch (Exception e) {
            Log.d(TAG, " NOT HAVE FRIENDS MODEL");
            e.printStackTrace();
        }
    }

    /**
     * Maps to TapFriends.offline, which takes no arguments.
     */
    public static void clearRole() {
        try {
            Class clazz = getTapFriendsClass();
            if(clazz!=null) {
                Method method = clazz.getMethod("offline");
                method.invoke(null);
            }
        } catch (Exception e) {
            Log.d(TAG, " NOT HAVE FRIENDS MODEL");
            e.printStackTrace();
        }
    }

    /**
     * onResume and onStop forward the host activity's lifecycle events by name, with no arguments.
     */
    public static void onResume() {
        try {
            Class clazz = getTapFriendsClass();
            if(clazz!=null) {
                Method method = clazz.getMethod("onResume");
                method.invoke(null);
            }
        } catch (Exception e) {
            Log.d(TAG, " NOT HAVE FRIENDS MODEL");
            e.printStackTrace();
        }
    }

    public static void onStop() {
        try {
            Class clazz = getTapFriendsClass();
            if(clazz!=null) {
                Method method = clazz.getMethod("onStop");
                method.invoke(null);
            }
        } catch (Exception e) {
            Log.d(TAG, " NOT HAVE FRIENDS MODEL");
            e.printStackTrace();
        }
    }
}

// Stand-in for the music SDK's start-up and user environment: initCmmEnv sets the environment up
// for a user whose SIM is ready (code "0"); any other user gets code "1" and has to sign in.
package com.cmsc.cmmusic.init;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Hashtable;

public class InitCmmInterface {
    private static boolean started;
    private static String userStatus;

    public static void initSDK(Activity activity) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    /** Null until the user's environment is set up. */
    public static String initCheck(Context context) {
        return userStatus;
    }

    public static Hashtable<String, String> initCmmEnv(Context context) {
        Hashtable<String, String> table = new Hashtable<>();
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean simReady = phone.getSimState() == TelephonyManager.SIM_STATE_READY;
        if (simReady) {
            userStatus = "0";
        }
        table.put("code", simReady ? "0" : "1");
        return table;
    }

    public static void exitApp(Activity activity) {
        started = false;
        userStatus = null;
    }
}

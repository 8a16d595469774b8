/*
 * Checks MainActivity as a whole: starting the SDK and loading the page at launch, shutting the
 * SDK down on the back key, and the bridge's error answers. Its static helpers webView and exec
 * also serve CmTest and Start. They reach the plugin the same way the page does, through the
 * cordovaNative interface that DroidGap registers on its web view.
 */
package com.eltevel.my_stauct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cmsc.cmmusic.init.InitCmmInterface;

import org.apache.cordova.DroidGap;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static WebView webView(MainActivity activity) {
        // DroidGap.onCreate makes the web view the content view, so it is the content frame's only
        // child.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls the plugin through the web view's bridge, as cordova.js does. */
    static JSONObject exec(MainActivity activity, String action, String args) throws Exception {
        // The service name Cm must be listed in res/xml/config.xml, where DroidGap looks up the
        // plugin class on first use. The answer is the status name and message as JSON text.
        DroidGap bridge = (DroidGap) shadowOf(webView(activity)).getJavascriptInterface("cordovaNative");
        return new JSONObject(bridge.exec("Cm", action, args, "Cm0"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void launchStartsSdkAndLoadsPageWithScreenWidthInPixels() throws Exception {
        // Clears the SDK's static state first, so isStarted below can only be true if this launch
        // called initSDK.
        InitCmmInterface.exitApp(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(InitCmmInterface.isStarted());
        // At 360dp wide and xhdpi (two pixels per dp) the width is 720 pixels, which the page gets
        // as the URL fragment.
        assertEquals("file:///android_asset/www/index.html#720", shadowOf(webView(activity)).getLastLoadedUrl());
        assertNotNull(activity.getAssets().open("www/index.html"));
        assertNotNull(activity.getAssets().open("www/cordova.js"));
    }

    @Test
    public void backKeyShutsSdkDownAndFinishes() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // init sets the user status, so the null check at the end shows that the back key ran
        // exitApp.
        exec(activity, "init", "[]");
        // A key other than back is left unhandled and keeps the activity open.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        assertFalse(InitCmmInterface.isStarted());
        assertNull(InitCmmInterface.initCheck(activity));
    }

    @Test
    public void unknownActionAndMissingArgumentAreErrors() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("INVALID_ACTION", exec(activity, "play", "[]").getString("status"));
        // An empty array lacks the argument at index 0, so the action answers JSON_EXCEPTION with
        // JSONArray's own message.
        JSONObject missing = exec(activity, "queryMonth", "[]");
        assertEquals("JSON_EXCEPTION", missing.getString("status"));
        assertEquals("Index 0 out of range [0..0)", missing.getString("message"));
    }
}

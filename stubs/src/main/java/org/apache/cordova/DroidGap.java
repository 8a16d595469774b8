// Stand-in for Cordova 2's DroidGap: an activity that shows a web view and bridges the page's
// cordova.exec calls to the plugins that res/xml/config.xml registers.
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class DroidGap extends Activity implements CordovaInterface {
    private final Map<String, String> services = new HashMap<>();
    private final Map<String, Plugin> plugins = new HashMap<>();
    private WebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.addJavascriptInterface(this, "cordovaNative");
        setContentView(appView);
        try (XmlResourceParser xml = getResources().getXml(
                getResources().getIdentifier("config", "xml", getPackageName()))) {
            for (int event = xml.next(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlResourceParser.START_TAG && xml.getName().equals("plugin")) {
                    services.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("res/xml/config.xml unreadable", e);
        }
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /**
     * time is ignored here, whereas Cordova's DroidGap waits that long, showing its splash screen,
     * before loading the URL.
     */
    public void loadUrl(String url, int time) {
        appView.loadUrl(url);
    }

    /** Called by cordova.js; answers {"status": name, "message": message} as JSON text. */
    @JavascriptInterface
    public String exec(String service, String action, String args, String callbackId) throws Exception {
        Plugin plugin = plugins.get(service);
        if (plugin == null) {
            plugin = (Plugin) Class.forName(services.get(service)).getDeclaredConstructor().newInstance();
            plugin.ctx = this;
            plugins.put(service, plugin);
        }
        PluginResult result = plugin.execute(action, new JSONArray(args), callbackId);
        return new JSONObject().put("status", result.getStatus().name()).put("message", result.getMessage()).toString();
    }
}

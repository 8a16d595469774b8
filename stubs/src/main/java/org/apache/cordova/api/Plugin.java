// Stand-in for Cordova 2's Plugin: the base class of a plugin that the page calls by service name.
package org.apache.cordova.api;

import org.json.JSONArray;

public abstract class Plugin {
    public CordovaInterface ctx;

    public abstract PluginResult execute(String action, JSONArray args, String callbackId);
}

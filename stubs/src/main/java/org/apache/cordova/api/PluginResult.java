// Stand-in for Cordova 2's PluginResult: a status and an optional message for the page.
package org.apache.cordova.api;

public class PluginResult {
    /**
     * Cordova's Status also has NO_RESULT and other exception codes, which are missing here.
     */
    public enum Status { OK, INVALID_ACTION, JSON_EXCEPTION, ERROR }

    private final Status status;
    private final Object message;

    public PluginResult(Status status) {
        this(status, null);
    }

    public PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public Object getMessage() {
        return message;
    }
}

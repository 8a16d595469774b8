// Stand-in for Cordova 2's CordovaInterface: what a plugin reaches its activity through.
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Context;

public interface CordovaInterface {
    Activity getActivity();

    Context getContext();
}

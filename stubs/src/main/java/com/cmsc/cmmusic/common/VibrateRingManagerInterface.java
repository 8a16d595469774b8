// Stand-in for the music SDK's vibrate ring orders, billed as CPManagerInterface bills.
package com.cmsc.cmmusic.common;

import android.app.Activity;

import com.cmsc.cmmusic.common.data.OrderResult;

public class VibrateRingManagerInterface {
    public static void queryVibrateRingDownloadUrl(Activity activity, String musicId,
            CMMusicCallback<OrderResult> callback) {
        CPManagerInterface.order(activity, musicId, callback);
    }
}

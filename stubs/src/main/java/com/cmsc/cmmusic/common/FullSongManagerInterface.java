// Stand-in for the music SDK's full song orders, billed as CPManagerInterface bills.
package com.cmsc.cmmusic.common;

import android.app.Activity;

import com.cmsc.cmmusic.common.data.OrderResult;

public class FullSongManagerInterface {
    public static void getFullSongDownloadUrl(Activity activity, String musicId,
            CMMusicCallback<OrderResult> callback) {
        CPManagerInterface.order(activity, musicId, callback);
    }
}

// Stand-in for the music SDK's billing (CP orders and monthly plans): no payment can be made here,
// so every order answers unpaid. Only test code sets it to paid; then orders succeed, a monthly
// plan holds until cancelled, and download URLs of catalogue songs lie under the music server
// that the system property cmmusic.server names (this machine by default).
package com.cmsc.cmmusic.common;

import android.app.Activity;
import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.common.data.Result;

import java.util.HashSet;
import java.util.Set;

public class CPManagerInterface {
    private static boolean paid;
    private static final Set<String> months = new HashSet<>();

    public static QueryResult queryCPMonth(Context context, String serviceId) {
        return months.contains(serviceId) ? new QueryResult("000000", "已订购包月")
                : new QueryResult("300001", "未订购包月");
    }

    public static Result cancelCPMonth(Context context, String serviceId) {
        return months.remove(serviceId) ? new Result("000000", "退订成功") : new Result("300001", "未订购包月");
    }

    public static void openCPMonth(Activity activity, String serviceId, String definedSeq,
            CMMusicCallback<OrderResult> callback) {
        if (paid) {
            months.add(serviceId);
        }
        order(activity, null, callback);
    }

    public static void queryCPVibrateRingDownloadUrl(Activity activity, String serviceId, String musicId,
            String codeRate, CMMusicCallback<OrderResult> callback) {
        order(activity, musicId, callback);
    }

    public static void queryCPFullSongDownloadUrl(Activity activity, String serviceId, String musicId,
            String codeRate, CMMusicCallback<OrderResult> callback) {
        order(activity, musicId, callback);
    }

    /** Answers an order on the UI thread; a paid order of a catalogue song carries its URL. */
    static void order(Activity activity, String musicId, CMMusicCallback<OrderResult> callback) {
        OrderResult result = !paid ? new OrderResult("300002", "未付费，订购失败", null)
                : new OrderResult("000000", "订购成功", !MusicQueryInterface.holds(activity, musicId) ? null
                        : System.getProperty("cmmusic.server", "http://localhost:8080") + "/" + musicId + ".mp3");
        activity.runOnUiThread(() -> callback.operationResult(result));
    }
}

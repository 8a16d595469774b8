// Stand-in for the music SDK's sign-in service: no SMS sign-in can happen here, so every login
// is answered as failed.
package com.cmsc.cmmusic.common;

import android.app.Activity;

import com.cmsc.cmmusic.common.data.Result;

public class UserManagerInterface {
    public static void smsAuthLogin(Activity activity, CMMusicCallback<Result> callback) {
        activity.runOnUiThread(() -> callback.operationResult(new Result("100001", "短信登录不可用")));
    }
}

// Stand-in for the music SDK's Result: the server's result code and message.
package com.cmsc.cmmusic.common.data;

public class Result {
    private final String resCode;
    private final String resMsg;

    public Result(String resCode, String resMsg) {
        this.resCode = resCode;
        this.resMsg = resMsg;
    }

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }
}

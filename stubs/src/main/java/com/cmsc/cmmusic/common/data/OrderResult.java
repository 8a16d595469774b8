// Stand-in for the music SDK's OrderResult: an order's answer and, when paid, the download URL.
package com.cmsc.cmmusic.common.data;

public class OrderResult extends Result {
    private final String downUrl;

    public OrderResult(String resCode, String resMsg, String downUrl) {
        super(resCode, resMsg);
        this.downUrl = downUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }
}

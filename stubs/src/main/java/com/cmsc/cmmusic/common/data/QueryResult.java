// Stand-in for the music SDK's QueryResult: the answer to a subscription query.
package com.cmsc.cmmusic.common.data;

public class QueryResult extends Result {
    public QueryResult(String resCode, String resMsg) {
        super(resCode, resMsg);
    }
}

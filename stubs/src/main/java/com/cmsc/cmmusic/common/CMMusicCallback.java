// Stand-in for the music SDK's callback of an asynchronous call.
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {
    void operationResult(T result);
}

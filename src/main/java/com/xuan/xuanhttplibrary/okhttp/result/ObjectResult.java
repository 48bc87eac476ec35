/*
 * Adds the reply's typed data field to Result; Gson fills it.
 */
package com.xuan.xuanhttplibrary.okhttp.result;

public class ObjectResult<T> extends Result {
    private T data;

    public T getData() {
        return data;
    }
}

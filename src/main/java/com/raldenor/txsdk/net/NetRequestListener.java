/*
 * Callback through which MyHttpUtil delivers each answer on the main thread.
 */
package com.raldenor.txsdk.net;

public interface NetRequestListener {
    /**
     * @param code 0 为请求成功（2xx），否则为 HTTP 状态码，网络错误时为 -1
     */
    void OnCallBack(int code, String body);
}

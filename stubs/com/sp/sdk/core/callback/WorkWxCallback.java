// Stand-in for the SP channel SDK: WeCom callback.
package com.sp.sdk.core.callback;

public interface WorkWxCallback {
    void onResult(String result);

    void onFailure(int errCode, String errMsg);
}

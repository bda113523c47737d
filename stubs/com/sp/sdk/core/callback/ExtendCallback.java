// Stand-in for the SP channel SDK: extend method callback.
package com.sp.sdk.core.callback;

public interface ExtendCallback {
    void onResult(int resultCode, String resultMsg);
}

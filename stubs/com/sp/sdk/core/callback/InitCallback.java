// Stand-in for the SP channel SDK: init callback.
package com.sp.sdk.core.callback;

public interface InitCallback {
    void onResult(int result, String msg);
}

// Stand-in for the SP channel SDK: personal center callback.
package com.sp.sdk.core.callback;

public interface PersonalCallback {
    void onResult(int status, String msg);
}

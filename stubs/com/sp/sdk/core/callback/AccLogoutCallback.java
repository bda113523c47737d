// Stand-in for the SP channel SDK: account logout callback.
package com.sp.sdk.core.callback;

public interface AccLogoutCallback {
    void onResult(int status, String msg);
}

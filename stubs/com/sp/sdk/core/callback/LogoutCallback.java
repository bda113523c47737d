// Stand-in for the SP channel SDK: logout callback.
package com.sp.sdk.core.callback;

public interface LogoutCallback {
    void onResult();
}

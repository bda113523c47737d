// Stand-in for the SP channel SDK: login callback.
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.LoginResult;

public interface LoginCallback {
    void onResult(LoginResult result);
}

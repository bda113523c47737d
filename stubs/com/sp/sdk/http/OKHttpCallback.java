// Stand-in for the SP channel SDK: HTTP callback.
package com.sp.sdk.http;

public interface OKHttpCallback {
    void onSuccess(String result, Object data);

    void onFailure(Exception e);
}

// Stand-in for the SP channel SDK: real-name certification callback.
package com.sp.sdk.core.callback;

public interface CertificationCallback {
    void onResult(int status, String msg);
}

// Stand-in for the SP channel SDK: certification info callback.
package com.sp.sdk.core.callback;

public interface CertificationInfoCallback {
    void onResult(int isAdult, int age, String msg);
}

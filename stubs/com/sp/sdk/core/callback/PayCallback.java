// Stand-in for the SP channel SDK: pay callback.
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.PayOrder;

public interface PayCallback {
    void onResult(PayOrder order);
}

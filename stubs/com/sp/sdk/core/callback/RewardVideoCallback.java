// Stand-in for the SP channel SDK: reward video callback.
package com.sp.sdk.core.callback;

public interface RewardVideoCallback {
}

// Stand-in for the SP channel SDK: exit callback.
package com.sp.sdk.core.callback;

public interface ExitListener {
    void onExit(int confirm, String msg);
}

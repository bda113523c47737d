// Stand-in for the SP channel SDK: shared values.
package com.sp.sdk.logic;

public class Constant {
    public static String sessionId;
    public static String WEBSOCKET_PAYMSG_URL;
}

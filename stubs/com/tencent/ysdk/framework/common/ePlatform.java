// Stand-in for YSDK: the login platforms.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX
}

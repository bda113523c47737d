// Stand-in for YSDK: a wake-up answer (nothing sends one here).
package com.tencent.ysdk.module.user;

public class WakeupRet {
}

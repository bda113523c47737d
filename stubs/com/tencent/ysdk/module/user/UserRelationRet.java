// Stand-in for YSDK: a relation answer (nothing sends one here).
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}

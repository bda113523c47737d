// Stand-in for YSDK: a login record.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public String msg;
    public String open_id;
    public int ret;
    public int platform;
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public int getLoginType() {
        return platform;
    }

    // Stand-in only: YSDKApi hands over the token it made.
    public void setToken(String access) {
        accessToken = access;
    }
}

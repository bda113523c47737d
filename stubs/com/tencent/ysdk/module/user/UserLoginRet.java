// Stand-in for YSDK: a login record.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public String msg;
    public String open_id;
    public int ret;
    public int platform;
    public String pf;
    public String pf_key;
    private String accessToken;
    private String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public int getLoginType() {
        return platform;
    }

    // Stand-in only: YSDKApi hands over the tokens it made.
    public void setTokens(String access, String pay) {
        accessToken = access;
        payToken = pay;
    }
}

// Stand-in for the SP channel SDK: the role shown in the personal center.
package com.sp.sdk.entity;

public class GameRoleData {
    private String faceImage;
    private String nickName;
    private String roleId;

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}

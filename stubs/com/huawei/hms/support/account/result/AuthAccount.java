// Stand-in for com.huawei.hms.support.account.result.AuthAccount of Huawei's account kit (not served):
// the signed-in Huawei ID.
package com.huawei.hms.support.account.result;

/**
 * The HMS AuthAccount also exposes getIdToken, getEmail and getAuthorizationCode, which this stub
 * omits.
 */
public class AuthAccount {
    private final String mDisplayName;
    private final String mAvatarUriString;
    private final String mOpenId;
    private final String mUnionId;

    public AuthAccount(String displayName, String avatarUriString, String openId, String unionId) {
        mDisplayName = displayName;
        mAvatarUriString = avatarUriString;
        mOpenId = openId;
        mUnionId = unionId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getAvatarUriString() {
        return mAvatarUriString;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getUnionId() {
        return mUnionId;
    }
}

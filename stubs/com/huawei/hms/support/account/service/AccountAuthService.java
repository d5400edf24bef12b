// Stand-in for com.huawei.hms.support.account.service.AccountAuthService of Huawei's account kit (not served).
// There is no HMS Core on the device, so nobody is signed in: silent sign-in fails with status 2002,
// and the sign-in intent names HMS Core's sign-in screen, which the system (the host example) answers.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";
    static final int STATUS_NOT_SIGNED_IN = 2002;

    public Task<AuthAccount> silentSignIn() {
        return Task.failed(new ApiException(STATUS_NOT_SIGNED_IN));
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage("com.huawei.hwid");
    }
}
